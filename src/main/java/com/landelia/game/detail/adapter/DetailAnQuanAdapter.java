package com.landelia.game.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landelia.R;

/**
 * 安全标识：game_tag 每个值一个标签
 */
public class DetailAnQuanAdapter extends BaseAdapter {
    private static final String[] LABELS = {"官方版", "安全", "无病毒", "无广告"};

    private Context mContext;
    private int[] mTags;

    public DetailAnQuanAdapter(Context context, int[] game_tag) {
        mContext = context;
        mTags = game_tag;
    }

    private String label(int position) {
        int tag = mTags[position];
        return tag >= 0 && tag < LABELS.length ? LABELS[tag] : "";
    }

    @Override
    public int getCount() {
        return mTags == null ? 0 : mTags.length;
    }

    @Override
    public Object getItem(int position) {
        return label(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_detail_tag, null);
        }
        ((TextView) convertView.findViewById(R.id.item_detail_tag_txt)).setText(label(position));
        return convertView;
    }
}
