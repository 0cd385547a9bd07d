/*
 * Paged game search results for the keyword in the "key" argument, requested from game/l with
 * commend 1. onRequest resets the page to 1 on a pull-down refresh and otherwise adds one. onFaild
 * undoes that step after a failure above page 1, so a retry repeats the failed page.
 */
package com.landelia.game.fragment;

import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.bzhttp.request.GetBuilder;

public class SearchResultFragment extends
		PagerLoadingGameListFragment {

	@Override
	public GetBuilder onCreateBuilder(int builderType) {
		String key = getArguments().getString("key");
		GetBuilder gameBuilder = new GetBuilder();
		gameBuilder.baseUrl("https://api.example/v3/")
				.method("game/l").put("commend", 1).put("key_word", key)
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
		// Example: a failed request for page 4 sets the page back to 3, so the next load-more asks
		// for 4 again.
		if (builder.getInt("page") > 1) {
			int page = builder.getInt("page") - 1;
			builder.put("page", page);
		}
		return false;
	}
}
