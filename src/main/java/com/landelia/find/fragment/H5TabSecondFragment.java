package com.landelia.find.fragment;

import android.os.Bundle;

import com.activeandroid.util.Log;
import com.landelia.base.ListViewRefreshFragment;
import com.landelia.find.adapter.H5GameListAdapter;
import com.landelia.find.bean.H5GameBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.util.List;

public class H5TabSecondFragment extends ListViewRefreshFragment {
	private String order_column;
	private H5GameListAdapter h5GameListAdapter;
	private int page;

	public H5TabSecondFragment() {
	}

	public H5TabSecondFragment(String order_column) {
		this.order_column = order_column;
		Bundle args = new Bundle();
		args.putString("order_column", order_column);
		setArguments(args);
	}

	@Override
	public void onRenew() {

	}

	@Override
	protected void onDataInit() {
		// Pages count from 1 here, unlike the lists in FindHttpFac that page from 0.
		order_column = getArguments().getString("order_column");
		page = 1;
		getH5Data();
	}

	private void getH5Data() {
		GetBuilder buider = new GetBuilder().baseUrl("https://rtk.gateway.host-c.example/v3/")
				.method("html5/hl").put("status", "0").put("order", "desc")
				.put("order_column", order_column).put("page", page)
				.put("list_rows", "20");
		BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<H5GameBean>() {

			@Override
			public void onSuccess(SuccessResponse<List<H5GameBean>> response) {
				// Detached from a destroyed activity: no list is left to fill.
				if (getActivity() == null) return;
				Log.e("TAG", (response.body() == null ? 0 : response.body().size()) + "");
				// Page 1 builds a fresh adapter, which replaces any earlier list. A null body
				// leaves the rows as they were but still ends the refresh or loading.
				if (page == 1) {
					if (response.body() != null) {
						h5GameListAdapter = new H5GameListAdapter(getActivity());
						setAdapter(h5GameListAdapter);
						setDivider();
						h5GameListAdapter.setDatas(response.body());
					}
					setCompeleteRefresh();
					setCompeleteLoading();
					setLoadingView(false);
				} else {
					if (response.body() != null) {
						// Later pages append to the adapter that page 1 created; onPullUp asks
						// for them only once it exists.
						h5GameListAdapter.addToDatas(response.body());
					}
					setCompeleteLoading();
					setLoadingView(false);
				}

			}

			@Override
			public void onFailed(ErrorResponse response) {
				Log.e("TAG", "error_" + response.msg());
				// A failed later page is asked for again on the next pull-up.
				if (page > 1) {
					page--;
				}
				// On failure, rows already loaded stay visible. The failure indicator shows only
				// when nothing has loaded.
				if (h5GameListAdapter != null && h5GameListAdapter.getCount() >= 1) {
					setLoadingView(false);
				} else {
					setLoadFaildIndicator(true);
				}
				setLoadFaild();
				setCompeleteLoading();
				makeToastShort("" + response.msg());
			}

		});

	}

	@Override
	protected void onPullUp() {
		super.onPullUp();
		// While no page has loaded, page 1 is asked for again.
		if (h5GameListAdapter != null) {
			page++;
		}
		getH5Data();
	}

	@Override
	protected void onPullDown() {
		super.onPullDown();
		page = 1;
		getH5Data();
	}
}
