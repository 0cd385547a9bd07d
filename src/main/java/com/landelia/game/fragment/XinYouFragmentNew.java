/*
 * Paged list of recommended games from game/l, ordered descending by the ll_retime column, with
 * the loading indicator shown as soon as the view exists. A pull-down refresh resets the page to
 * 1, and a load-more adds one. A failure above page 1 steps the page back by one, so the retry
 * repeats the failed page.
 */
package com.landelia.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.bzhttp.request.GetBuilder;

public class XinYouFragmentNew extends PagerLoadingGameListFragment {

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Turns on the loading view right after creation, before the first request returns.
		setLoadingView(true);
	}

	@Override
	protected void onVisible() {
		super.onVisible();
	}

	@Override
	public GetBuilder onCreateBuilder(int builderType) {
		GetBuilder gameBuilder = new GetBuilder();
		gameBuilder.baseUrl("https://api.example/v3/").method("game/l")
				.put("order", "desc").put("order_column", "ll_retime").put("commend", 1).put("page", 1);
		return gameBuilder;
	}

	@Override
	protected boolean onFaild(ErrorResponse response, GetBuilder builder, PagerLoadingWithBuilderFragment.RefreshType REFRESH_TYPE) {
		// Example: if page 5 fails, the page goes back to 4, and the next load-more asks for 5
		// again.
		if (builder.getInt("page") > 1) {
			int page = builder.getInt("page") - 1;
			builder.put("page", page);
		}
		return false;
	}

	@Override
	public void onRequest(GetBuilder builder, int builderType, PagerLoadingWithBuilderFragment.RefreshType refreshType) {
		if (refreshType == PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_DOWN) {
			int page = builder.getInt("page");
			builder.put("page", 1);
		} else {
			int page = builder.getInt("page");
			Log.e("page", page + "");
			// Example: a load-more after page 2 logs 2, then requests page 3.
			builder.put("page", page + 1);
		}
	}
}
