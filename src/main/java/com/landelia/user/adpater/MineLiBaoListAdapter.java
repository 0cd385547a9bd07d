/*
 * Lists gift packs the user holds. Each listitem_mine_libao row shows the icon (the gray logo
 * while loading or on error), the title and the code. The row's copy button hands the code to the
 * static copy helper in LiBaoGetListAdapter, so copying behaves the same in both lists.
 */
package com.landelia.user.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.game.adapter.LiBaoGetListAdapter;

/**
 * 我的礼包：图标、名称、礼包码和复制按钮
 */
public class MineLiBaoListAdapter extends BaseHolderAdapter<LiBaoBean, MineLiBaoListAdapter.ViewHolder> {

    public MineLiBaoListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_mine_libao, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the copy listener captures this row's bean; the listener is replaced on every
        // bind, so a recycled row copies the code it now displays.
        final LiBaoBean bean = get(position);
        BitmapLoader.with(getContext()).load(bean.getIcon()).loading(R.drawable.icon_logo_gray)
                .error(R.drawable.icon_logo_gray).into(holder.icon);
        holder.title.setText(bean.getTitle());
        holder.code.setText(bean.getCode());
        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the bean's code rather than the TextView's text; the two match because
                // the same value was just set above.
                LiBaoGetListAdapter.copy(getContext(), bean.getCode());
            }
        });
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView icon;
        TextView title, code;
        View copy;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_mine_libao_icon);
            title = (TextView) view.findViewById(R.id.item_mine_libao_title);
            code = (TextView) view.findViewById(R.id.item_mine_libao_code);
            copy = view.findViewById(R.id.item_mine_libao_copy);
        }
    }
}
