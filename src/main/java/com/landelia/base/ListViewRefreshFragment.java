/*
 * Puts the list inside a VRefreshParent whose AdoveView passes head and foot refresh gestures to
 * onPullDown and onPullUp. A FootRefreshView is added as a non-selectable footer to show load-more
 * progress. mFootEnd records whether the current load-more ended the list, and setCompeleteLoading
 * hands it to the footer when the load finishes.
 */
package com.landelia.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.landelia.R;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.widget.view.refreshview.AdoveView;
import com.landelia.widget.view.refreshview.FootRefreshView;
import com.landelia.widget.view.refreshview.VRefreshParent;

/**
 * 下拉刷新（onPullDown）、上拉加载更多（onPullUp）的 ListView，外加一个默认隐藏的发帖按钮 btnPublish
 */
public abstract class ListViewRefreshFragment extends ListViewFragment {

    protected View btnPublish;
    private VRefreshParent mRefreshParent;
    private FootRefreshView mFoot;
    /**
     * Set by setLoadFaild and cleared by each new pull.
     */
    private boolean mFootEnd;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_listview_refresh, null);
        mRefreshParent = (VRefreshParent) view.findViewById(R.id.fragment_list_refresh_parent);
        // Assigns the inherited field so ListViewFragment's getListView, setAdapter and
        // addHeaderView act on this list.
        mListView = (ListView) view.findViewById(R.id.fragment_list_refresh_list);
        btnPublish = view.findViewById(R.id.fragment_list_refresh_publish);
        mFoot = new FootRefreshView(getActivity());
        // The false flag makes the footer row not selectable.
        mListView.addFooterView(mFoot.getRefreshView(), null, false);
        AdoveView adove = mRefreshParent.getAdoveView();
        adove.setScrollView(mListView);
        adove.setOnRefreshListener(new AdoveView.OnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                onPullDown();
            }

            @Override
            public void onFootRefresh() {
                onPullUp();
            }
        });
        return view;
    }

    /**
     * 下拉刷新：子类先调 super，再重新请求
     */
    protected void onPullDown() {
        mFootEnd = false;
    }

    /**
     * 上拉加载更多：子类先调 super，再请求下一页
     */
    protected void onPullUp() {
        mFootEnd = false;
        // Puts the footer into its loading state before the subclass sends the next-page request.
        if (mFoot != null) mFoot.onRefreshing();
    }

    public void setCompeleteRefresh() {
        if (mRefreshParent != null) mRefreshParent.getAdoveView().onHeadRefreshComplete();
    }

    public void setCompeleteLoading() {
        // Passing mFootEnd shows the end-of-list state only if setLoadFaild ran during this load.
        if (mFoot != null) mFoot.onRefreshFinish(mFootEnd);
    }

    /**
     * 底部显示“没有更多了”；再次上拉会重试
     */
    public void setLoadFaild() {
        mFootEnd = true;
        if (mFoot != null) mFoot.onRefreshFinish(true);
    }

    public void setRefreshMode(AdoveView.Mode mode) {
        mRefreshParent.getAdoveView().setMode(mode);
        // The footer view is shown only for modes that include foot refresh.
        mFoot.getRefreshView().setVisibility(mode == AdoveView.Mode.BOTH || mode == AdoveView.Mode.FOOT_REFRESH
                ? View.VISIBLE : View.GONE);
    }

    public void setDivider() {
        setdivider();
    }

    // 请求失败：有数据时显示列表，空结果或被拒显示暂无数据，其它显示加载失败
    void showFailed(ErrorResponse response, BaseHolderAdapter<?, ?> adapter) {
        // Existing rows take priority over any error: the list stays visible and only the loading
        // overlay is hidden.
        if (adapter != null && adapter.getCount() > 0) {
            setLoadingView(false);
        } else if (response.type() == OnHttpRequest.Error.nullError
                || response.type() == OnHttpRequest.Error.logicError) {
            // The empty string selects the default nothing text.
            setNothing("");
        } else {
            setLoadFaildIndicator(true);
        }
    }
}
