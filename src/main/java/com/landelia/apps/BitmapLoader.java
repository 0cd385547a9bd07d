/*
 * Collects image request options in a short-lived builder created by with, then hands them to
 * Picasso in into or intoBlur. The options are fields on the builder: forceLoad and fitLoad set
 * their flag and then the URL, and the URL from the last load-style call wins. loading and error
 * can be called in any order before into. A blank URL cancels any pending request on the view and
 * shows a fallback resource instead of loading anything.
 */
package com.landelia.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * 图片加载（Picasso）。空地址不发请求，只显示 error / loading 图。
 */
public class BitmapLoader {

    private final Context context;
    private String url;
    private boolean force, fit;
    private int loadingRes, errorRes;

    private BitmapLoader(Context context) {
        this.context = context;
    }

    public static BitmapLoader with(Context context) {
        return new BitmapLoader(context);
    }

    public BitmapLoader load(String url) {
        this.url = url;
        return this;
    }

    /** 不走缓存（头像会变） */
    public BitmapLoader forceLoad(String url) {
        this.force = true;
        return load(url);
    }

    /** 按控件大小裁剪 */
    public BitmapLoader fitLoad(String url) {
        this.fit = true;
        return load(url);
    }

    public BitmapLoader loading(int resId) {
        this.loadingRes = resId;
        return this;
    }

    public BitmapLoader error(int resId) {
        this.errorRes = resId;
        return this;
    }

    public void into(ImageView view) {
        into(view, null);
    }

    public void intoBlur(ImageView view) {
        into(view, new Blur());
    }

    private void into(ImageView view, Transformation transformation) {
        Picasso picasso = Picasso.with(context);
        if (url == null || url.trim().length() == 0) {
            // Cancelling first stops an older request for this view, such as one from a recycled
            // list row, from replacing the fallback image later.
            picasso.cancelRequest(view);
            // The error image takes priority over the loading image. With neither set, the view
            // keeps its current drawable.
            int res = errorRes != 0 ? errorRes : loadingRes;
            if (res != 0) view.setImageResource(res);
            return;
        }
        RequestCreator request = picasso.load(url);
        // Skips both reading and writing Picasso's memory cache and bypasses the HTTP cache, so
        // every call fetches the image again.
        if (force) request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE);
        if (fit) request.fit().centerCrop();
        if (loadingRes != 0) request.placeholder(loadingRes);
        if (errorRes != 0) request.error(errorRes);
        if (transformation != null) request.transform(transformation);
        request.into(view);
    }

    /** 缩小 8 倍再放大，得到模糊的背景图 */
    private static class Blur implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // Example: a 400x300 source shrinks to 50x37 and is then scaled back to 400x300. Each
            // dimension is kept at least 1, so very small sources still scale. Picasso's
            // Transformation contract requires the source to be recycled when a new bitmap is
            // returned, which is what the two checks below do.
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8), Math.max(1, source.getHeight() / 8), true);
            Bitmap result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
            if (small != result) small.recycle();
            if (result != source) source.recycle();
            return result;
        }

        @Override
        public String key() {
            // A constant key, so blurred results are cached separately from the plain image of the
            // same URL.
            return "blur";
        }
    }
}
