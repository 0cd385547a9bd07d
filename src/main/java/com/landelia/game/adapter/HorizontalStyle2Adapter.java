/*
 * Feeds a horizontal RecyclerView of upcoming-game cards: each GameInfoBean becomes an icon and a
 * title, and tapping a card opens that game's detail. The list is set by reference through
 * setDatas and is empty until then.
 */
package com.landelia.game.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.game.bean.GameInfoBean;

import java.util.List;

/**
 * 新游预告横向卡片：点击打开游戏详情
 */
public class HorizontalStyle2Adapter extends RecyclerView.Adapter<HorizontalStyle2Adapter.ViewHolder> {
    private Context mContext;
    /**
     * Null until setDatas is called; getItemCount reads null as zero, so nothing is bound before
     * data arrives.
     */
    private List<GameInfoBean> mDatas;

    public HorizontalStyle2Adapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<GameInfoBean> datas) {
        // The list is replaced as a whole, and notifyDataSetChanged rebinds every card rather than
        // animating individual changes.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, so the card layout's own size
        // parameters are applied inside the RecyclerView.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_game_horizontal_style2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GameInfoBean game = mDatas.get(position);
        holder.title.setText(game.getTitle());
        BitmapLoader.with(mContext).load(game.getIcon()).loading(R.drawable.icon_logo_gray)
                .error(R.drawable.icon_logo_gray).into(holder.icon);
        // A new listener is made on each bind and captures this position's game, so a recycled
        // card opens the right game.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startGameDetailActivity(mContext, game.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_style2_icon);
            title = (TextView) view.findViewById(R.id.item_style2_title);
        }
    }
}
