/*
 * Adapter for the review list: BaseHolderAdapter asks oncreateViewHolder for a holder per row and
 * onBindViewHolder fills it from the AppraisalBean at that position. A tap on the row passes the
 * review URL to PingCeDetailActivity.
 */
package com.landelia.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.find.PingCeDetailActivity;
import com.landelia.game.bean.AppraisalBean;

/**
 * 游戏评测列表：点击打开评测详情页
 */
public class FindPingCeAdapter extends BaseHolderAdapter<AppraisalBean, FindPingCeAdapter.ViewHolder> {

    public FindPingCeAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_pingce, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // The bean is final so the click listener below reads this row's item, not whatever
        // position the holder is later reused for.
        final AppraisalBean bean = get(position);
        holder.title.setText(bean.getTitle());
        holder.intro.setText(bean.getIntro());
        // The gray logo is used both while the icon loads and when it fails.
        BitmapLoader.with(getContext()).load(bean.getIcon()).loading(R.drawable.icon_logo_gray_3)
                .error(R.drawable.icon_logo_gray_3).into(holder.img);
        // The whole row is clickable because row is the inflated root view.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PingCeDetailActivity.class);
                // The detail page reads this URL from the "url" extra; changing the key breaks the
                // screen.
                intent.putExtra("url", bean.getUrl());
                getContext().startActivity(intent);
            }
        });
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        View row;
        ImageView img;
        TextView title, intro;

        public ViewHolder(View view) {
            super(view);
            // Keeping the root lets the click handler be attached to the full row.
            row = view;
            img = (ImageView) view.findViewById(R.id.item_pingce_img);
            title = (TextView) view.findViewById(R.id.item_pingce_title);
            intro = (TextView) view.findViewById(R.id.item_pingce_intro);
        }
    }
}
