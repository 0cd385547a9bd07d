/*
 * A game-list page whose builder factory returns null and whose request hook is empty, so it adds
 * no request of its own to PagerLoadingGameListFragment.
 */
package com.landelia.game.fragment;

import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.http.bzhttp.request.GetBuilder;

public class HaoPingFragment extends PagerLoadingGameListFragment {


    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        return null;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, PagerLoadingWithBuilderFragment.RefreshType refreshType) {

    }

}
