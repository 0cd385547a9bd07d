/*
 * Loads images from the app's assets, decodes them to bitmaps and keeps them in an in-memory cache
 * keyed by asset path. One shared instance is created lazily and holds the application context.
 */
package com.landelia.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.InputStream;

/** 读取 assets 中的图片，按路径缓存 */
public class ImageLoader {

    private static ImageLoader instance;
    private final Context context;
    /**
     * LruCache with default sizing counts entries, so it keeps up to 100 bitmaps whatever their
     * byte size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(100);

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader create(Context context) {
        if (instance == null) instance = new ImageLoader(context.getApplicationContext());
        return instance;
    }

    /** 读不到或解码失败返回 null */
    public BitmapDrawable loadAssets(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            try (InputStream in = context.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
            // A failed decode is not cached, so the asset is opened again on the next call.
            if (bitmap == null) return null;
            cache.put(path, bitmap);
        }
        // Every call wraps the same cached Bitmap in a new drawable.
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
