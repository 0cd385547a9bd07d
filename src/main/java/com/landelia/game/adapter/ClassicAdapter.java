/*
 * Supplies the category grid of the old category page: each ClassicBean becomes a cell with its
 * icon and title. The list is held by reference, set through setClassicList, and shows nothing
 * until set.
 */
package com.landelia.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.game.bean.ClassicBean;

import java.util.List;

/**
 * 旧分类页的分类格子：图标 + 名称
 */
public class ClassicAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setClassicList is called; getCount treats null as zero, so no cell is built
     * before then.
     */
    private List<ClassicBean> mList;

    public ClassicAdapter(Context context) {
        mContext = context;
    }

    public void setClassicList(List<ClassicBean> list) {
        // Held by reference, so later changes to the list appear after the next notify.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated once and then reused. Title and icon are rebound on every call,
            // so a recycled cell shows its new bean.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_classic, null);
        }
        ClassicBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.item_classic_name)).setText(bean.getTitle());
        BitmapLoader.with(mContext).load(bean.getIcon()).loading(R.drawable.icon_logo_gray)
                .error(R.drawable.icon_logo_gray).into((ImageView) convertView.findViewById(R.id.item_classic_icon));
        return convertView;
    }
}
