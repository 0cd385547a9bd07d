/*
 * Shows a paged game list from the game/l endpoint, filtered to class_id 224 and sorted by downs
 * in descending order with commend set to 1. Before each load, onRequest resets the page held in
 * the request builder to 1 or increments it. After a failure, onFaild decrements it so the same
 * page is fetched again. Non-empty successful pages go to setList. Failures keep the current rows
 * when there are any and otherwise show the empty view or a retry indicator, depending on the
 * error type.
 */
package com.landelia.rank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;

import com.landelia.apps.DisplayUtils;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.game.adapter.BaseMitemGameAdapter;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.util.List;

public class RankPojieFragment extends PagerLoadingGameListFragment {


    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder
                .baseUrl("https://api.gateway.example/v3/")
                .method("game/l")
                .put("class_id", 224)
                .put("order_column", "downs")
                .put("order", "desc")
                .put("commend", 1)
                .put("page", 1);

        return gameBuilder;
    }

    @Override
    protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
        return new BaseMitemGameAdapter(getActivity(),
                2);
    }

    @Override
    public int getBuilderType(int order, RefreshType refreshType) {
        // Every request is type 0, and onCreateBuilder builds the same parameters whatever type it
        // receives.
        return 0;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<GameInfoBean>() {
            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response,
                                int builderType, RefreshType REFRESH_TYPE) {
                List<GameInfoBean> list = response.body();
                // Null or empty pages are dropped without touching the list, and the advanced page
                // counter stays as it is.
                if (list != null && list.size() > 0) {
                    setList(list);
                }
            }

            @Override
            public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {

                // The page is stepped back before the views change, so a later load-more retries
                // the failed page.
                onFaild(response, getBuilder(builderType), REFRESH_TYPE);
                // With rows already shown, only the loading view is hidden and the list is kept.
                if (getAdapter() != null && getAdapter().getCount() >= 1) {
                    setLoadingView(false);
                } else {
                    // empty or rejected result shows the "nothing" view, other errors the retry indicator
                    if (response.type() == OnHttpRequest.Error.nullError
                            || response.type() == OnHttpRequest.Error.logicError) {
                        setNothing("");
                    } else {
                        setLoadFaildIndicator(true);
                    }
                }
                // Runs on every failure branch so the refresh state ends regardless of the view
                // shown.
                setCompeleteRefresh();
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A full-width, 10 dp, light grey spacer is added as a list header ahead of
        // super.onViewCreated.
        AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(mActivity, 10.0F));
        View mTopLine = new View(mActivity);
        mTopLine.setLayoutParams(mLayoutParams);
        mTopLine.setBackgroundColor(0xFFF2F2F2);
        addHeaderView(mTopLine);

        super.onViewCreated(view, savedInstanceState);
        // The loading view stays up until a callback hides it or replaces it with the empty or
        // retry view.
        setLoadingView(true);
    }

    // steps the page number back so the failed page is requested again
    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder,
                              RefreshType REFRESH_TYPE) {
        // Page 1 stays at 1. For example, a failed page 2 stores 1, and the next load-more
        // requests 2 again.
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page") - 1;
            builder.put("page", page);
        }
        return false;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType,
                          RefreshType refreshType) {
        // Pull-down resets to page 1, and any other refresh type moves one page ahead. For
        // example, with 3 stored, a load-more requests page 4.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            builder.put("page", 1);
        } else {
            int page = builder.getInt("page") + 1;
            builder.put("page", page);
        }
    }
}
