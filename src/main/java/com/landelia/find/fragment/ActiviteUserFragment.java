/*
 * Shows a paged list of users. onDataInit builds the DAO and adapter, adds a scroll listener, then
 * calls onRenew to fetch the first page. When scrolling stops with the last row visible, the next
 * page is requested. A single Load callback class handles both cases: it replaces rows for the
 * first page and appends them for later pages. mDao is set before onRenew is first called.
 */
package com.landelia.find.fragment;

import android.widget.AbsListView;

import com.landelia.base.ListViewFragment;
import com.landelia.dao.DataListPageDao;
import com.landelia.find.adapter.ActiviteUserAdapter;
import com.landelia.find.dao.FindHttpFac;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.user.bean.UserBean;

import java.util.List;

/**
 * 奇友排名：按积分分页列出用户，滑到底加载下一页
 */
public class ActiviteUserFragment extends ListViewFragment{

	private DataListPageDao<UserBean> mDao;
	private ActiviteUserAdapter mAdapter;

	@Override
	protected void onDataInit() {
		mDao = FindHttpFac.createActiviteUser(getActivity());
		mAdapter = new ActiviteUserAdapter(getActivity());
		setAdapter(mAdapter);
		setdivider();
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Requests the next page only when scrolling has stopped and the final row is on
				// screen.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					mDao.nextPage(new Load(false));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		onRenew();
	}

	@Override
	public void onRenew() {
		mDao.firstPage(new Load(true));
	}

	private class Load implements OnHttpRequest<List<UserBean>> {
		private final boolean first;

		Load(boolean first) {
			this.first = first;
		}

		@Override
		public void onSuccess(SuccessResponse<List<UserBean>> response) {
			// A null body leaves the rows as they were but still updates the loading or empty view
			// below.
			if (response.body() != null) {
				if (first) {
					mAdapter.setDatas(response.body());
				} else {
					mAdapter.addToDatas(response.body());
				}
			}
			if (mAdapter.hasData()) {
				setLoadingView(false);
			} else {
				setNothing("");
			}
		}

		@Override
		public void onFailed(ErrorResponse response) {
			// On failure, rows already shown stay visible. The failure indicator appears only when
			// the list is empty.
			if (mAdapter.hasData()) {
				setLoadingView(false);
			} else {
				setLoadFaildIndicator(true);
			}
		}
	}
}
