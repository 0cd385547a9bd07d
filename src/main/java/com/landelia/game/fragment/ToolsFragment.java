/*
 * Game-list page that returns no request builder and leaves the builder untouched on each request.
 */
package com.landelia.game.fragment;

import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.http.bzhttp.request.GetBuilder;

public class ToolsFragment extends PagerLoadingGameListFragment {

	@Override
	public GetBuilder onCreateBuilder(int builderType) {
		return null;
	}

	@Override
	public void onRequest(GetBuilder builder, int builderType,
			PagerLoadingWithBuilderFragment.RefreshType refreshType) {
	}
}
