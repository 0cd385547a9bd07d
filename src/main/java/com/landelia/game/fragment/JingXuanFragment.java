/*
 * A game-list page that also listens for clicks, but its builder factory returns null and its
 * request hook and click handler are empty, so it adds no request or click behaviour of its own.
 */
package com.landelia.game.fragment;

import android.view.View;

import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.http.bzhttp.request.GetBuilder;

public class JingXuanFragment extends PagerLoadingGameListFragment implements View.OnClickListener {


    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        return null;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, PagerLoadingWithBuilderFragment.RefreshType refreshType) {

    }

    @Override
    public void onClick(View v) {

    }


}
