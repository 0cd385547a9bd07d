/*
 * Adapter for the H5 game list: onBindViewHolder fills each recycled holder from the H5GameBean at
 * its position. Only the play button is clickable; it first reports a click for the game id
 * through the statistics DAO from CommonFac, then opens the game URL in the in-app web page.
 */
package com.landelia.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.dao.http.fac.CommonFac;
import com.landelia.find.bean.H5GameBean;

/**
 * H5游戏列表：开始玩打开游戏页面并计一次点击
 */
public class H5GameListAdapter extends BaseHolderAdapter<H5GameBean, H5GameListAdapter.ViewHolder> {

    public H5GameListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_h5_game, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        final H5GameBean game = get(position);
        holder.title.setText(game.getTitle());
        holder.intro.setText(game.getIntro());
        BitmapLoader.with(getContext()).load(game.getIcon()).loading(R.drawable.icon_logo_gray)
                .error(R.drawable.icon_logo_gray).into(holder.icon);
        // Only the play view reacts to taps; the rest of the row does nothing.
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is counted before navigation, so it is recorded even though the result
                // of the request is never read.
                CommonFac.createUtils(getContext()).h5ClickTotal(game.getId());
                // The H5 game runs from its URL inside the web activity rather than being
                // downloaded.
                ActivityHelper.startWebActivity(getContext(), game.getUrl());
            }
        });
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView icon;
        TextView title, intro;
        View play;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_h5_icon);
            title = (TextView) view.findViewById(R.id.item_h5_title);
            intro = (TextView) view.findViewById(R.id.item_h5_intro);
            // play is kept as a plain View, so the layout may use any view type for the button.
            play = view.findViewById(R.id.item_h5_play);
        }
    }
}
