/*
 * Shows a paged game list from the game/l endpoint, restricted to class_id 337 and sorted by downs
 * in descending order with commend set to 1. The page number lives in the request builder, where
 * onRequest resets or advances it and onFaild steps it back after a failure. A successful,
 * non-empty page goes to setList. A failure keeps the list when rows exist and otherwise shows
 * either the empty view or a retry indicator, depending on the error type.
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

public class RankBiantaiFragment extends PagerLoadingGameListFragment {


    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder
                .baseUrl("https://api.gateway.example/v3/")
                .method("game/l")
                .put("class_id", 337)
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
    public int getBuilderCount(RefreshType refreshType) {
        return super.getBuilderCount(refreshType);
    }

    @Override
    public int getBuilderType(int order, RefreshType refreshType) {
        // Always type 0, and onCreateBuilder ignores the type, so each load shares one parameter
        // set.
        return 0;
    }

    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<GameInfoBean>() {
            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response,
                                int builderType, RefreshType REFRESH_TYPE) {
                List<GameInfoBean> list = response.body();
                // A null or empty page leaves the shown list untouched. The page counter is not
                // rolled back here, so it stays at the page just requested.
                if (list != null && list.size() > 0) {
                    setList(list);
                }
            }

            @Override
            public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {
                // Rolling the page back first makes the next load-more retry the page that failed.
                onFaild(response, getBuilder(builderType), REFRESH_TYPE);
                // With at least one row already listed, the failure only hides the loading view.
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
                // Called on every failure branch to end the refresh state.
                setCompeleteRefresh();
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Adds a full-width, 10 dp light grey spacer as a list header before super.onViewCreated
        // runs.
        AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(mActivity, 10.0F));
        View mTopLine = new View(mActivity);
        mTopLine.setBackgroundColor(0xFFF2F2F2);
        mTopLine.setLayoutParams(mLayoutParams);
        addHeaderView(mTopLine);

        super.onViewCreated(view, savedInstanceState);
        // Keeps the loading view visible until a callback hides it or swaps it for the empty or
        // retry view.
        setLoadingView(true);
    }

    // steps the page number back so the failed page is requested again
    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder,
                              RefreshType REFRESH_TYPE) {
        // The counter never drops below 1. For example, a failed page 4 stores 3, and the
        // following load-more requests 4 again.
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page") - 1;
            builder.put("page", page);
        }
        return false;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType,
                          RefreshType refreshType) {
        // Pull-down restarts at page 1, and other refresh types add one. For example, with 1
        // stored, a load-more asks for page 2.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            builder.getInt("page");
            builder.put("page", 1);
        } else {
            int page = builder.getInt("page") + 1;
            builder.put("page", page);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }
}
