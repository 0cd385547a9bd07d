/*
 * Lists recommended games that match a keyword, taken from the hosting activity's "key" intent
 * extra. The page number lives in the builder: it starts at 1, resets on pull-down, advances on
 * load-more, and steps back when a load fails.
 */
package com.landelia.game.detail.fragment;

import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.bzhttp.request.GetBuilder;

public class DetailTagFragment extends PagerLoadingGameListFragment {
    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        // Sent as key_word. A missing extra sends null.
        String key = getActivity().getIntent().getStringExtra("key");
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder.baseUrl("https://api.gateway.example/v3/").method("game/l")
                .put("commend", 1)
                .put("key_word", key)
                .put("page", 1);
        return gameBuilder;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // A pull-down refresh restarts from page 1. Anything else requests the next page.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            builder.put("page", 1);
        } else {
            int page = builder.getInt("page");
            // The pre-increment bumps the value before it is stored. For example, page 2 becomes
            // 3.
            builder.put("page", ++page);
        }
    }

    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType refreshType) {
        // Only pages above 1 are rolled back. A failed load-more of page 3 resets the counter to
        // 2, so the next attempt asks for page 3 again.
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page");
            builder.put("page", --page);
        }
        return false;
    }
}
