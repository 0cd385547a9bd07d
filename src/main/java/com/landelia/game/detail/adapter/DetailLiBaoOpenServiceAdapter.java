/*
 * Binds a list of GameInfoBean items to open-server rows, each showing the item's server name and
 * start date. BaseHolderAdapter drives row creation and reuse through oncreateViewHolder and
 * onBindViewHolder, and get(position) supplies the bound item.
 */
package com.landelia.game.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.game.bean.GameInfoBean;

/**
 * 开服：服务器名和开服时间
 */
public class DetailLiBaoOpenServiceAdapter extends BaseHolderAdapter<GameInfoBean, DetailLiBaoOpenServiceAdapter.Holder> {

    public DetailLiBaoOpenServiceAdapter(Context context) {
        super(context);
    }

    @Override
    protected Holder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // The row is inflated against the parent with attachToRoot false, so the row's layout
        // attributes are applied but the list attaches the row itself.
        return new Holder(inflater.inflate(R.layout.item_detail_open_service, parent, false));
    }

    @Override
    protected void onBindViewHolder(Holder holder, int position) {
        GameInfoBean server = get(position);
        holder.name.setText(server.getServer_name());
        holder.time.setText(server.getStart_date());
    }

    /**
     * The two text views are looked up once when the row is created, so binding only sets text and
     * repeats no findViewById calls.
     */
    static class Holder extends BaseHolderAdapter.ViewHolder {
        TextView name, time;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.item_open_service_name);
            time = (TextView) view.findViewById(R.id.item_open_service_time);
        }
    }
}
