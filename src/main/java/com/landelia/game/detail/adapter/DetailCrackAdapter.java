/*
 * Shows a string array as a list, one text row per entry, using the detail tag item layout. The
 * array is kept as passed, not copied.
 */
package com.landelia.game.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landelia.R;

/**
 * 破解说明：每条一行
 */
public class DetailCrackAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mInfo;

    public DetailCrackAdapter(Context context, String[] crackInfo) {
        mContext = context;
        mInfo = crackInfo;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so getItem and getView are never asked for an index.
        return mInfo == null ? 0 : mInfo.length;
    }

    @Override
    public Object getItem(int position) {
        return mInfo[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, and only the text is reset on each call. The layout is
        // inflated without a parent, so the ListView applies its own layout parameters.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_detail_tag, null);
        }
        ((TextView) convertView.findViewById(R.id.item_detail_tag_txt)).setText(mInfo[position]);
        return convertView;
    }
}
