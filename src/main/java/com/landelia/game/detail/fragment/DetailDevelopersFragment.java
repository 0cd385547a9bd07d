/*
 * Lists games from game/l with commend=1 for the vendor named in the host activity's "name" intent
 * extra. A downward refresh resets to page 1 and an upward load asks for the next page. A failed
 * load steps the page back so it can be retried.
 */
package com.landelia.game.detail.fragment;

import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.bzhttp.request.GetBuilder;

public class DetailDevelopersFragment extends PagerLoadingGameListFragment {

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        String key = getActivity().getIntent().getStringExtra("name");
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder.baseUrl("https://api.gateway.example/v3/")
                .method("game/l")
                .put("commend", 1)
                .put("vendor_name", key)
                .put("page", 1);
        return gameBuilder;
    }


    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            builder.put("page", 1);
        } else {
            int page = builder.getInt("page") + 1;
            builder.put("page", page);
        }
    }


    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType REFRESH_TYPE) {
        // Rolls back the page advanced in onRequest. For example, a failed page 3 sets it to 2,
        // and page 1 is never lowered to 0.
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page") - 1;
            builder.put("page", page);
        }
        return false;
    }
}
