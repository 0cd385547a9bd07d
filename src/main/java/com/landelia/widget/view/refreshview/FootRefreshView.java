/*
 * Inflates the load-more footer once and switches it between two states: onRefreshing shows the
 * progress and the loading text, and onRefreshFinish hides the progress and shows either the end
 * text or the more text. The caller adds getRefreshView to its list itself.
 */
package com.landelia.widget.view.refreshview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landelia.R;

/**
 * 列表底部的加载更多提示（不是 View，用 getRefreshView() 取得）
 */
public class FootRefreshView {

    private View view;
    private ProgressBar progress;
    private TextView text;

    public FootRefreshView(Context context) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied;
        // the list that receives the view supplies its params.
        view = LayoutInflater.from(context).inflate(R.layout.view_foot_refresh, null);
        progress = (ProgressBar) view.findViewById(R.id.foot_refresh_progress);
        text = (TextView) view.findViewById(R.id.foot_refresh_text);
        // Starts in the idle, more-to-load state.
        onRefreshFinish(false);
    }

    public View getRefreshView() {
        return view;
    }

    public void onRefreshing() {
        progress.setVisibility(View.VISIBLE);
        text.setText(R.string.base_loading);
    }

    /**
     * @param end true：没有更多了（或加载失败），false：还可以上拉加载
     */
    public void onRefreshFinish(boolean end) {
        progress.setVisibility(View.GONE);
        text.setText(end ? R.string.base_foot_end : R.string.base_foot_more);
    }
}
