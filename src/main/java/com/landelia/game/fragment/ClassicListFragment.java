/*
 * Declares a paged game-list fragment whose builder hook returns null and whose request hook is
 * empty, so it adds no query of its own to the base class.
 */
package com.landelia.game.fragment;

import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.http.bzhttp.request.GetBuilder;

public class ClassicListFragment extends PagerLoadingGameListFragment {

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        return null;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, PagerLoadingWithBuilderFragment.RefreshType refreshType) {
    }
}
