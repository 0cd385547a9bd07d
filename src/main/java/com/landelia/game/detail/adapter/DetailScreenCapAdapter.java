/*
 * Feeds a RecyclerView of screenshot thumbnails from an array of image URLs, loading each through
 * BitmapLoader with a gray logo as both placeholder and error image. Tapping a thumbnail opens the
 * photo viewer with the whole array and the tapped index, so the viewer can page through every
 * screenshot from that starting point.
 */
package com.landelia.game.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;

/**
 * 游戏截图横条，点击看大图
 */
public class DetailScreenCapAdapter extends RecyclerView.Adapter<DetailScreenCapAdapter.Holder> {
    private Context mContext;
    private String[] mUrls;

    public DetailScreenCapAdapter(Context context, String[] urls) {
        mContext = context;
        mUrls = urls;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_detail_screencap, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        BitmapLoader.with(mContext).load(mUrls[position]).loading(R.drawable.icon_logo_gray)
                .error(R.drawable.icon_logo_gray).into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; mUrls is assigned only in the
                // constructor, so the index and the array passed here belong together.
                ActivityHelper.startPhotoViewActivity(mContext, position, mUrls);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array shows no items instead of failing.
        return mUrls == null ? 0 : mUrls.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView img;

        Holder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.item_screencap_img);
        }
    }
}
