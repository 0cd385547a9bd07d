/*
 * Game index tab that adds a horizontally scrolling header of trailer entries above the list from
 * GameIndexBaseFragment. The header is inflated and attached in onViewCreated and refetched each
 * time onVisible runs. Its request carries the logged-in user's uid when there is one. Builder
 * type 1 loads ad category "99" banners and type 2 loads recommended games in descending order,
 * both from page 1.
 */
package com.landelia.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.game.adapter.HorizontalStyle2Adapter;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.user.UserManager;
import com.landelia.user.bean.UserBean;

import java.util.List;

public class XinYouFragment extends GameIndexBaseFragment {

	private HorizontalStyle2Adapter mHeaderAdapter;
	private View mHeader;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Inflated without a parent, then added to the list as a header view below.
		mHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.listitem_game_linear_scroll_style2, null);
		RecyclerView recyclerView = (RecyclerView) mHeader.findViewById(R.id.item_game_scroll_style2_horizontal);
		LinearLayoutManager lManager = new LinearLayoutManager(getActivity());
		lManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(lManager);
		mHeaderAdapter = new HorizontalStyle2Adapter(getActivity());
		recyclerView.setAdapter(mHeaderAdapter);
		// The header is attached before any data arrives; its adapter stays empty until
		// requestHeader succeeds.
		getScrollView().addHeaderView(mHeader);
		getScrollView().setHeaderDividersEnabled(false);
		mHeader.findViewById(R.id.header_main_xinyou_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.startXinyouYugaoList(getActivity());
			}
		});
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		requestHeader();
	}

	private void requestHeader() {
		// Asks for the first 20 trailer entries.
		GetBuilder builder = new GetBuilder().baseUrl("https://api.example/v3/").method("trailer/nl").put("list_rows", 20).put("page", 1);
		// The uid parameter is added only for a logged-in user; anonymous requests omit it.
		if(UserManager.getInstance().checkLogin()) {
			UserBean user = UserManager.getInstance().getUser();
			String www_uid = user.getWww_uid();
			builder.put("uid", www_uid);
		}
		BzHttp.create(getActivity())
				.list(builder)
				.execute(new HibernateListCallback<GameInfoBean>() {
					@Override
					public void onSuccess(SuccessResponse<List<GameInfoBean>> response) {
						mHeaderAdapter.setDatas(response.body());
					}

					@Override
					public void onFailed(ErrorResponse response) {
						// The header is both hidden and removed from the list. Nothing in this
						// class adds it back, so later successful refetches fill an adapter that
						// is no longer shown.
						mHeader.setVisibility(View.GONE);
						getScrollView().removeHeaderView(mHeader);
					}
				});
	}

	@Override
	public GetBuilder onCreateBuilder(int builderType) {
		GetBuilder gameBuilder = null;
		switch (builderType) {
			case 1:
				gameBuilder = new GetBuilder();
				gameBuilder.baseUrl("https://api.example/v3/")
						.method("banner/gb").put("list_rows", "10").put("page", 1)
						.put("ad_category", "99");
				break;
			case 2:
				gameBuilder = new GetBuilder();
				gameBuilder.baseUrl("https://api.example/v3/").method("game/l").put("order", "desc")
						.put("commend", 1).put("page", 1);
				break;
		}
		return gameBuilder;
	}
}
