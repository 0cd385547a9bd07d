/*
 * Shows up to MAX picked image paths as a grid, with an extra add cell while there is room.
 * addPhotoPath and addPhotoPathArray fill mPics, and getItemCount appends the add cell.
 * onBindViewHolder treats the position equal to mPics.size() as that cell. Delete clicks edit
 * mPics in place and redraw the whole list.
 */
package com.landelia.user.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.user.PicPickActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 已选图片的缩略图（可删除），不足四张时最后一格是“添加”：以请求码 1 打开 PicPickActivity，
 * 结果由所在 Activity 的 onActivityResult 交回（extra "data" 为路径列表）
 */
public class FeedbackPicSelectAdapter extends RecyclerView.Adapter<FeedbackPicSelectAdapter.ViewHolder> {

    public static final int MAX = 4;
    private Context mContext;
    private ArrayList<String> mPics = new ArrayList<>();

    public FeedbackPicSelectAdapter(Context context) {
        mContext = context;
    }

    public void addPhotoPath(String path) {
        // Nulls and anything past MAX are dropped silently; adding three paths while two are held
        // keeps only the first two of the new ones.
        if (path != null && mPics.size() < MAX) {
            mPics.add(path);
            notifyDataSetChanged();
        }
    }

    public void addPhotoPathArray(ArrayList<String> list) {
        if (list == null) {
            return;
        }
        for (String path : list) {
            addPhotoPath(path);
        }
    }

    /**
     * Returns the live list, not a copy, so the caller sees later additions and deletions.
     */
    public ArrayList<String> getPics() {
        return mPics;
    }

    @Override
    public int getItemCount() {
        // With 2 paths this gives 3 cells, and index 2 is the add cell; at 4 paths it gives 4
        // cells and no add cell, since no position reaches 4.
        return mPics.size() < MAX ? mPics.size() + 1 : MAX;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_feedback_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        boolean add = position == mPics.size();
        holder.add.setVisibility(add ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(add ? View.GONE : View.VISIBLE);
        if (add) {
            // Clears any thumbnail left behind in a recycled holder.
            holder.img.setImageDrawable(null);
        } else {
            BitmapLoader.with(mContext).fitLoad(Uri.fromFile(new File(mPics.get(position))).toString()).into(holder.img);
        }
        // The click requires mContext to be an Activity; the hosting activity must match request
        // code 1 in its onActivityResult.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).startActivityForResult(new Intent(mContext, PicPickActivity.class), 1);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier removals can shift rows after
                // binding; -1 means the holder has left the list.
                int pos = holder.getAdapterPosition();
                if (pos >= 0 && pos < mPics.size()) {
                    mPics.remove(pos);
                    notifyDataSetChanged();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        View delete, add;

        ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.item_feedback_pic_img);
            delete = view.findViewById(R.id.item_feedback_pic_delete);
            add = view.findViewById(R.id.item_feedback_pic_add);
        }
    }
}
