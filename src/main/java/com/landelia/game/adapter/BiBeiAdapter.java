/*
 * Binds the group titles of the must-have list: each RequisiteBean becomes one row that shows its
 * title.
 */
package com.landelia.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.game.bean.RequisiteBean;

/**
 * 装机必备分组标题
 */
public class BiBeiAdapter extends BaseHolderAdapter<RequisiteBean, BiBeiAdapter.ViewHolder> {

    public BiBeiAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_bibei_group, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // Only the title is bound; the bean's other fields are not used here.
        holder.title.setText(get(position).getTitle());
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        TextView title;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_bibei_group_title);
        }
    }
}
