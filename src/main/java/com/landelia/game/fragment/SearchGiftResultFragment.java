/*
 * Paged gift search results for the keyword passed in the "key" argument, requested from gift/gl
 * starting at page 1. onRequest resets the page to 1 on a pull-down refresh and otherwise advances
 * it by one. onFaild steps it back after a failure so the next load-more asks for the same page
 * again.
 */
package com.landelia.game.fragment;

import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.bzhttp.request.GetBuilder;

public class SearchGiftResultFragment extends
		PagerLoadingGameListFragment {

	@Override
	public GetBuilder onCreateBuilder(int builderType) {
		String key = getArguments().getString("key");
		GetBuilder gameBuilder = new GetBuilder();
		gameBuilder.baseUrl("https://api.example/v3/")
				.method("gift/gl").put("commend", 1).put("status", 0)
				.put("order_column", 1).put("key_word", key)
				.put("page", 1);
		return gameBuilder;
	}

	@Override
	public void onRequest(GetBuilder builder, int builderType,
			PagerLoadingWithBuilderFragment.RefreshType refreshType) {
		if (refreshType == PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_DOWN) {
			builder.put("page", 1);
		} else {
			int page = builder.getInt("page") + 1;
			builder.put("page", page);
		}
	}

	@Override
	protected boolean onFaild(ErrorResponse response, GetBuilder builder,
			PagerLoadingWithBuilderFragment.RefreshType REFRESH_TYPE) {
		// Example: a failed load of page 3 resets the page to 2, so the next load-more requests 3
		// again; page 1 is left as it is.
		if (builder.getInt("page") > 1) {
			int page = builder.getInt("page") - 1;
			builder.put("page", page);
		}
		return false;
	}
}
