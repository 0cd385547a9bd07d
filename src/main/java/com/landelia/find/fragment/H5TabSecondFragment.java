package com.landelia.find.fragment;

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

	public H5TabSecondFragment(String order_column) {
		this.order_column = order_column;
	}

	@Override
	public void onRenew() {

	}

	@Override
	protected void onDataInit() {
		// Pages count from 1 here, unlike the lists in FindHttpFac that page from 0.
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
				Log.e("TAG", (response.body() == null ? 0 : response.body().size()) + "");
				// Page 1 builds a fresh adapter, which replaces any earlier list. A null body
				// leaves the view as it was.
				if (page == 1) {
					if (response.body() != null) {
						h5GameListAdapter = new H5GameListAdapter(getActivity());
						setAdapter(h5GameListAdapter);
						setDivider();
						h5GameListAdapter.setDatas(response.body());
						setCompeleteRefresh();
						setLoadingView(false);
					}
				} else {
					if (response.body() != null) {
						// Later pages append to the adapter that page 1 created.
						h5GameListAdapter.addToDatas(response.body());
						setCompeleteLoading();
						setLoadingView(false);
					}
				}

			}

			@Override
			public void onFailed(ErrorResponse response) {
				Log.e("TAG", "error_" + response.msg());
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
		page++;
		getH5Data();
	}

	@Override
	protected void onPullDown() {
		super.onPullDown();
		page = 1;
		getH5Data();
	}
}
