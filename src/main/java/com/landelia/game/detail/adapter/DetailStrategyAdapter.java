/*
 * Lists related articles from a GameStrategy list, one row per article showing its title and date.
 * A click hands the article's URL to the web activity through ActivityHelper, and a null list
 * counts as empty.
 */
package com.landelia.game.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.game.bean.GameStrategy;

import java.util.List;

/**
 * 相关资讯：标题和日期，点击打开网页
 */
public class DetailStrategyAdapter extends BaseAdapter {
    private Context mContext;
    private List<GameStrategy> mList;

    public DetailStrategyAdapter(Context context, List<GameStrategy> list) {
        mContext = context;
        mList = list;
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
        // The position serves as the id, since this adapter never reorders its list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null root, so the layout attributes on the XML root view are not
            // applied; the list view gives the row default layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_strategy, null);
        }
        final GameStrategy news = mList.get(position);
        ((TextView) convertView.findViewById(R.id.item_strategy_title)).setText(news.getTitle());
        ((TextView) convertView.findViewById(R.id.item_strategy_time)).setText(news.getDate());
        // The listener is replaced on every bind, so a recycled row opens the article it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startWebActivity(mContext, news.getUrl());
            }
        });
        return convertView;
    }
}
