/*
 * Game index tab whose builder type 1 requests ad category "6" banners and type 2 requests
 * recommended games with game_type "3", both from page 1.
 */
package com.landelia.game.fragment;

import com.landelia.http.bzhttp.request.GetBuilder;

public class WangYouFragment extends GameIndexBaseFragment {

	@Override
	public GetBuilder onCreateBuilder(int builderType) {
		GetBuilder gameBuilder = null;
		switch (builderType) {
			case 1:
				gameBuilder = new GetBuilder();
				gameBuilder.baseUrl("https://api.example/v3/")
						.method("banner/gb").put("list_rows", "10").put("page", 1)
						.put("ad_category", "6");
				break;
			case 2:
				gameBuilder = new GetBuilder();
				gameBuilder.baseUrl("https://api.example/v3/").method("game/l")
						.put("game_type", "3").put("commend", 1).put("page", 1);
				break;
		}
		// Any builder type other than 1 or 2 returns null.
		return gameBuilder;
	}
}
