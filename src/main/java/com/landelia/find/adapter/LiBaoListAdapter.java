/*
 * Adapter for the gift-pack list: onBindViewHolder fills each recycled holder from the LiBaoBean
 * at its position, showing the remaining and total counts as text. A tap on the row opens
 * LibaoDetailActivity with the pack id passed as a String extra named "id".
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
import com.landelia.find.bean.LiBaoBean;
import com.landelia.game.LibaoDetailActivity;

/**
 * 礼包列表：点击打开礼包详情页
 */
public class LiBaoListAdapter extends BaseHolderAdapter<LiBaoBean, LiBaoListAdapter.ViewHolder> {

    public LiBaoListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_libao, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        final LiBaoBean bean = get(position);
        BitmapLoader.with(getContext()).load(bean.getIcon()).loading(R.drawable.icon_logo_gray)
                .error(R.drawable.icon_logo_gray).into(holder.icon);
        holder.title.setText(bean.getTitle());
        // Appending "" turns the int into text; passing the int alone would select
        // TextView.setText(int), which treats it as a string resource id, so a count like 5 would
        // fail.
        holder.residue.setText(bean.getResidue() + "");
        holder.total.setText(bean.getTotal() + "");
        holder.type.setText(bean.getType());
        holder.intro.setText(bean.getIntro());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LibaoDetailActivity.class);
                // The id is an int in the bean but is sent as a String, e.g. 42 becomes "42"; the
                // receiving screen must read it as a string extra.
                intent.putExtra("id", bean.getId() + "");
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Protected rather than package-private, so subclasses in other packages can reach the
     * holder's views.
     */
    protected class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView icon;
        TextView title, residue, total, type, intro;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_libao_icon);
            title = (TextView) view.findViewById(R.id.liBaoTitle);
            residue = (TextView) view.findViewById(R.id.tv_libao_residue);
            total = (TextView) view.findViewById(R.id.tv_libao_total);
            type = (TextView) view.findViewById(R.id.tv_libao_type);
            intro = (TextView) view.findViewById(R.id.tv_libao_intro);
        }
    }
}
