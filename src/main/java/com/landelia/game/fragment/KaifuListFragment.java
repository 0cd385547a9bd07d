/*
 * Shows one paged list of server-open game entries, chosen by the type passed to getInstance.
 * onCreate reads that type, getBuilderType returns it for every request, and onCreateBuilder turns
 * it into the flag_type parameter. Paging goes through the builder's "page" value: onRequest moves
 * it forward or resets it, and the failure callback steps it back through onFaild.
 */
package com.landelia.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.adapter.BaseMitemGameAdapter;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.util.List;

/**
 * 开服信息
 */
public class KaifuListFragment extends PagerLoadingGameListFragment {

	/**
	 * Read from the arguments in onCreate; stays 0 (TODAY) when the fragment has no arguments.
	 */
	private int type;

	public static final int TODAY = 0;
	public static final int WILL = 1;
	public static final int AlreadyOpen = 2;

	public static KaifuListFragment getInstance(int type) {
		KaifuListFragment fragment = new KaifuListFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Read before super.onCreate so the type is already set when the base class starts its
		// setup.
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}


	@Override
	protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
		return new BaseMitemGameAdapter(getActivity(), 1);
	}

	@Override
	public GetBuilder onCreateBuilder(int builderType) {
		GetBuilder gameBuilder = new GetBuilder();
		gameBuilder.baseUrl("https://api.example/v3/").method("start/ns");
		gameBuilder.put("page", 1);
		gameBuilder.put("list_rows", 20);
		// TODAY (0) sends flag_type 1 and WILL (1) sends flag_type 2; AlreadyOpen (2) and any
		// other value send no flag_type.
		switch (builderType) {
		case 0:
			gameBuilder.put("flag_type", 1);
			break;
		case 1:
			gameBuilder.put("flag_type", 2);
			break;
		default:
			break;
		}

		return gameBuilder;
	}

	@Override
	public int getBuilderType(int order, RefreshType refreshType) {
		return type;
	}

	@Override
	protected void onVisible() {
		super.onVisible();
	}

	@Override
	protected CallBack createCallBackForType(int builderType) {
		return new CallBack<GameInfoBean>() {

			@Override
			public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType REFRESH_TYPE) {
				List<GameInfoBean> body = response.body();
				setList(body);
			}

			@Override
			public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {
				// When the list already has at least one item, only the loading view is cleared;
				// an empty list shows the nothing view for null or logic errors and the
				// load-failed indicator for other errors; the refresh is completed in every case.
				onFaild(response, getBuilder(builderType), REFRESH_TYPE);
				if (getAdapter() != null && getAdapter().getCount() >= 1) {
					setLoadingView(false);
				} else if (response.type() == OnHttpRequest.Error.nullError
						|| response.type() == OnHttpRequest.Error.logicError) {
					setNothing("");
				} else {
					setLoadFaildIndicator(true);
				}
				setCompeleteRefresh();
			}
		};
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLoadingView(true);
	}

	@Override
	protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType REFRESH_TYPE) {
		if (builder.getInt("page") > 1) {
			int page = builder.getInt("page") - 1;
			builder.put("page", page);
		}
		return false;
	}

	@Override
	public void onRequest(GetBuilder builder, int builderType, PagerLoadingWithBuilderFragment.RefreshType refreshType) {
		if (refreshType == PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_DOWN) {
			builder.put("page", 1);
		} else {

			int page = builder.getInt("page") + 1;
			builder.put("page", page);
		}
	}
}
