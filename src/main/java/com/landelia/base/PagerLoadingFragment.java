/*
 * Creates the dao and adapter in onDataInit and drives them from three paths. First load, retry
 * and pull-down all call loadFirst, which replaces the rows; pull-up asks the dao for the next
 * page and appends it. Both callbacks stop the matching refresh animation and move the overlay to
 * content, nothing or failed based on the adapter's row count. Requests are skipped while mDao is
 * null, which is the case before onDataInit.
 */
package com.landelia.base;

import com.landelia.dao.DataListPageDao;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;

import java.util.List;

/**
 * 用 DataListPageDao 分页的列表（页码由 dao 维护）：onDataInit 加载第一页，下拉重新加载，上拉加载下一页
 */
public abstract class PagerLoadingFragment<T> extends ListViewRefreshFragment {

    private DataListPageDao<T> mDao;
    private BaseHolderAdapter<T, ?> mAdapter;

    protected abstract DataListPageDao<T> onCreateDao();

    protected abstract BaseHolderAdapter<T, ?> onCreateAdapter();

    @Override
    protected void onDataInit() {
        // Recreated on each onDataInit, so a new view starts from the first page with a fresh
        // adapter.
        mDao = onCreateDao();
        mAdapter = onCreateAdapter();
        setAdapter(mAdapter);
        loadFirst();
    }

    @Override
    public void onRenew() {
        loadFirst();
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        loadFirst();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        if (mDao == null) return;
        mDao.nextPage(new OnHttpRequest<List<T>>() {
            @Override
            public void onSuccess(SuccessResponse<List<T>> response) {
                if (response.body() == null || response.body().isEmpty()) {
                    // An empty page marks the end; the footer shows it when setCompeleteLoading
                    // runs next.
                    setLoadFaild();
                } else {
                    mAdapter.addToDatas(response.body());
                }
                setCompeleteLoading();
                setLoadingView(false);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // A failed next page keeps the rows visible; the failed overlay shows only for an
                // empty list.
                if (mAdapter.getCount() > 0) {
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

    private void loadFirst() {
        if (mDao == null) return;
        mDao.firstPage(new OnHttpRequest<List<T>>() {
            @Override
            public void onSuccess(SuccessResponse<List<T>> response) {
                // A null body keeps the old rows, so the empty check below uses whatever the
                // adapter already holds.
                if (response.body() != null) mAdapter.setDatas(response.body());
                setCompeleteRefresh();
                if (mAdapter.getCount() == 0) {
                    setNothing("");
                } else {
                    setLoadingView(false);
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                setCompeleteRefresh();
                showFailed(response, mAdapter);
            }
        });
    }
}
