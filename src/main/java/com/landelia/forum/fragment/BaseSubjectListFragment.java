/*
 * Base for subject lists whose paged data source comes from the subclass's onConfig, called once
 * in onDataInit before the first load. Pull-down and onRenew reload the first page and replace the
 * rows, and pull-up appends the next page. The adapter is created lazily by getAdapter, so every
 * path that touches rows goes through it. While the data source is null, both request paths do
 * nothing.
 */
package com.landelia.forum.fragment;

import com.landelia.base.ListViewRefreshFragment;
import com.landelia.dao.DataListPageDao;
import com.landelia.forum.adapter.SubjectListAdapter;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;

import java.util.List;

public abstract class BaseSubjectListFragment extends ListViewRefreshFragment {

    @Override
    public void onRenew() {
        requestData();
    }

    private SubjectListAdapter mAdapter;
    private DataListPageDao<ForumSubjectBean> mDao;

    @Override
    protected void onDataInit() {
        mDao = onConfig();
        requestData();
    }

    /**
     * 配置列表
     */
    protected abstract DataListPageDao<ForumSubjectBean> onConfig();

    private void updateAdapter(List<ForumSubjectBean> list) {
        getAdapter();
        mAdapter.setDatas(list);
    }

    /**
     * Creates and attaches the adapter on the first call; later calls return the same instance.
     */
    private SubjectListAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new SubjectListAdapter(getActivity());
            setAdapter(mAdapter);
        }
        return mAdapter;
    }

    /**
     * Puts one subject at the top of the list, creating the adapter if no load has run yet.
     */
    public void addDataToFirst(ForumSubjectBean data) {
        getAdapter().addDataToFirst(data);
    }

    private void addToAdapter(List<ForumSubjectBean> list) {
        getAdapter();
        mAdapter.addToDatas(list);
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        requestData();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        if (mDao != null) {
            mDao.nextPage(new OnHttpRequest<List<ForumSubjectBean>>() {

                @Override
                public void onSuccess(SuccessResponse<List<ForumSubjectBean>> response) {
                    // A null body adds no rows but still ends the load-more state.
                    if (response.body() != null) {
                        addToAdapter(response.body());
                    }
					setCompeleteLoading();
                    setLoadingView(false);
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    // With no rows shown, the failure indicator takes the list's place; otherwise
                    // the rows stay and only the loading view is hidden. Both cases toast the
                    // error message.
                    if (mAdapter == null || mAdapter.getCount() < 1) {
                        setLoadFaildIndicator(true);
                    } else {
                        setLoadingView(false);
                    }
                    setLoadFaild();
					setCompeleteLoading();
                    makeToastShort("" + response.msg());
                }
            });
        }
    }

    private void requestData() {

        if (mDao != null) {
            mDao.firstPage(new OnHttpRequest<List<ForumSubjectBean>>() {

                @Override
                public void onSuccess(SuccessResponse<List<ForumSubjectBean>> response) {
                    if (response.body() != null) {
                        updateAdapter(response.body());
                    }
					setCompeleteRefresh();
                    setLoadingView(false);
                }

                @Override
                public void onFailed(ErrorResponse response) {
					setCompeleteRefresh();
                    setLoadingView(false);
					// Attaches an adapter even when the first load fails, so later appends and
					// addDataToFirst have one to use.
					getAdapter();
                }
            });
        }
    }
}
