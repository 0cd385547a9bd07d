/*
 * Shows a paged game list from the game/l endpoint, sorted by downs in descending order with
 * commend set to 1 and no class filter. The request builder holds the current page number.
 * onRequest resets it or moves it forward before each load, and onFaild moves it back after a
 * failure. A successful response hands its list to setList. A failed one picks between keeping the
 * list, an empty view and a retry indicator.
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

public class RankAllFragment extends PagerLoadingGameListFragment {

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder
                .baseUrl("https://api.gateway.example/v3/")
                .method("game/l")
                .put("order_column", "downs")
                .put("order", "desc")
                .put("commend", 1)
                .put("page", 1);

        return gameBuilder;
    }

    @Override
    protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
        return new BaseMitemGameAdapter(getActivity(), 2);
    }

    @Override
    public int getBuilderCount(RefreshType refreshType) {
        return super.getBuilderCount(refreshType);
    }

    @Override
    public int getBuilderType(int order, RefreshType refreshType) {
        // Always returns type 0, and onCreateBuilder ignores its type argument, so every load uses
        // the same parameter set.
        return 0;
    }

    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<GameInfoBean>() {
            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType REFRESH_TYPE) {
                List<GameInfoBean> list = response.body();
                // The body goes to setList as received, with no null or size check in this
                // callback.
                setList(list);
            }

            @Override
            public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {
                // The page is rolled back before the views change, so the next load-more asks for
                // the failed page again.
                onFaild(response, getBuilder(builderType), REFRESH_TYPE);
                // When rows are already shown, a failure only hides the loading view and leaves
                // the existing list in place.
                if (getAdapter() != null && getAdapter().getCount() >= 1) {
                    setLoadingView(false);
                } else {
                    // empty or rejected result shows the "nothing" view, other errors the retry indicator
                    if (response.type() == OnHttpRequest.Error.nullError || response.type() == OnHttpRequest.Error.logicError) {
                        setNothing("");
                    } else {
                        setLoadFaildIndicator(true);
                    }
                }
                // Reached on every failure branch, so the refresh state ends whichever view was
                // chosen.
                setCompeleteRefresh();
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Builds a full-width spacer 10 dp tall in light grey and adds it as a list header before
        // super.onViewCreated runs.
        AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mActivity, 10.0F));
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
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType REFRESH_TYPE) {
        // Page 1 is never decremented, so the counter stays at 1 or above. For example, a failed
        // load of page 3 stores 2, and the next load-more requests 3 again.
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page") - 1 ;
            builder.put("page", page);
        }
        return false;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // A pull-down refresh restarts at page 1, and any other refresh type advances one page.
        // For example, with 2 stored, a load-more requests page 3.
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
