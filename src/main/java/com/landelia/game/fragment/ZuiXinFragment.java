/*
 * A PagerLoadingGameListFragment subclass that supplies no request builder (null) and leaves
 * onRequest empty, so it adds no request parameters of its own.
 */
package com.landelia.game.fragment;

import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.http.bzhttp.request.GetBuilder;

public class ZuiXinFragment extends PagerLoadingGameListFragment {

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        return null;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {

    }
}
