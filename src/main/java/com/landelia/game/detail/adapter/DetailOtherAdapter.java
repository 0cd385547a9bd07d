/*
 * Shows related games one page of four at a time from a fixed list. change() moves the window
 * offset mStart forward and wraps it, and getCount, getItem and getItemId all index relative to
 * that offset, so the same list view shows the next page after a refresh. Tapping a row opens that
 * game's detail screen by its id.
 */
package com.landelia.game.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.game.bean.GameInfoBean;

import java.util.List;

/**
 * 相关游戏：一次显示一页，change() 换下一页（换一换）
 */
public class DetailOtherAdapter extends BaseAdapter {
    /**
     * Page size. With 10 games the pages start at 0, 4 and 8, and the last page shows only 2.
     */
    private static final int PAGE = 4;

    private Context mContext;
    private List<GameInfoBean> mGames;
    /**
     * Index of the first game on the current page. It starts at 0 and only ever moves in steps of
     * PAGE or resets to 0.
     */
    private int mStart;

    public DetailOtherAdapter(Context context, List<GameInfoBean> games) {
        mContext = context;
        mGames = games;
    }

    /**
     * 下一页；最后一页之后回到第一页
     */
    public void change() {
        mStart += PAGE;
        // Wraps to the first page once the offset passes the end: with 10 games, 8 + 4 = 12 ≥ 10
        // resets to 0. With an empty or null list, every call leaves the offset at 0.
        if (mStart >= size()) mStart = 0;
        notifyDataSetChanged();
    }

    private int size() {
        return mGames == null ? 0 : mGames.size();
    }

    @Override
    public int getCount() {
        // The last page may be short: 10 games at mStart 8 gives min(4, 2) = 2.
        return Math.min(PAGE, size() - mStart);
    }

    @Override
    public GameInfoBean getItem(int position) {
        return mGames.get(mStart + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute index in the list, so ids stay distinct across pages.
        return mStart + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_other, null);
        }
        final GameInfoBean game = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_other_name)).setText(game.getTitle());
        BitmapLoader.with(mContext).load(game.getIcon()).loading(R.drawable.icon_logo_gray)
                .error(R.drawable.icon_logo_gray).into((ImageView) convertView.findViewById(R.id.item_other_icon));
        // The listener is set again on every bind, so a recycled row opens the game it now shows,
        // captured through the final local.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startGameDetailActivity(mContext, game.getId());
            }
        });
        return convertView;
    }
}
