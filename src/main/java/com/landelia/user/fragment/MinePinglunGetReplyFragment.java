/*
 * Shows replies the user has received, as one page inside a MinePinglunFragment. The first load
 * calls comment/mr and gets back a single bean holding the totals and a list. The totals go into
 * the host's indicator tabs 0 and 1, and the list fills the adapter. Later pages come from
 * loadMoreData when scrolling stops at the bottom; they use the list call on the same endpoint and
 * are appended to the shared list. bLoading guards against overlapping requests, and page holds
 * the last page loaded.
 */
package com.landelia.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;

import com.landelia.base.ListViewFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.user.UserManager;
import com.landelia.user.bean.MinePinglunGetReplyBean;
import com.landelia.widget.view.refreshview.FootRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MinePinglunGetReplyFragment extends ListViewFragment {

    private ArrayList<MinePinglunGetReplyBean> mList = new ArrayList<>();
    private MinePinglunGetReplyAdapter mAdapter;
    private boolean bLoading;
    private FootRefreshView mFooterView;
    private int page = 1;
    /**
     * The host whose indicator shows the counts. It is set by getInstance, or taken from the
     * parent in onCreate, and it must be set before the first-page callback runs.
     */
    private MinePinglunFragment pinglunFragment;
    private int type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the system restores never gets setPinglunFragment; its parent is the host.
        if (pinglunFragment == null) {
            // The cast throws ClassCastException if the parent is not a MinePinglunFragment.
            pinglunFragment = (MinePinglunFragment) getParentFragment();
        }
    }

    /**
     * The host is kept only in a field, not in the Bundle, which stays empty.
     */
    public static MinePinglunGetReplyFragment getInstance(MinePinglunFragment pinglunFragment) {
        MinePinglunGetReplyFragment fragment = new MinePinglunGetReplyFragment();
        Bundle bundle = new Bundle();
        fragment.setPinglunFragment(pinglunFragment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mFooterView = new FootRefreshView(getContext());
        // The footer is added before any adapter is set, which older Android ListViews require.
        getListView().addFooterView(mFooterView.getRefreshView());
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    //判断是滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });
        setdivider();
        super.onViewCreated(view, savedInstanceState);
        setLoadingView(true);
    }

    public void setPinglunFragment(MinePinglunFragment pinglunFragment) {
        this.pinglunFragment = pinglunFragment;
    }

    private void loadMoreData() {
        // Scroll events that arrive while a request is running are dropped.
        if (!bLoading) {
            bLoading = true;
            getMoreData();
        }
    }

    private void getMoreData() {
        bLoading = true;
        mFooterView.onRefreshing();
        String uid = UserManager.getInstance().getUser().getUid();

        GetBuilder builder = new GetBuilder();
        builder.baseUrl("https://api.example/v3/")
                .method("comment/mr")
                .put("uid", uid)
                .put("commend", 1)
                .put("page", page + 1);

        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<MinePinglunGetReplyBean>() {

            @Override
            public void onSuccess(SuccessResponse<List<MinePinglunGetReplyBean>> response) {
                bLoading = false;

                // A null body marks the end of the data for the footer.
                if (response.body() != null) {
                    page++;
                    mList.addAll(response.body());
                    mFooterView.onRefreshFinish(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mFooterView.onRefreshFinish(true);
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                bLoading = false;
                mFooterView.onRefreshFinish(true);
            }
        });
    }

    /**
     * The adapter is created once; later calls reuse it and ignore their argument.
     */
    private void setAdapter(ArrayList<MinePinglunGetReplyBean> list) {
        if (mAdapter == null) {
            mAdapter = new MinePinglunGetReplyAdapter(getActivity(), list);
        }
        setAdapter(mAdapter);
    }

    @Override
    public void onRenew() {
    }

    @Override
    protected void onDataInit() {
        bLoading = true;
        // page is reset so that later loads continue from page 2.
        page = 1;
        String uid = UserManager.getInstance().getUser().getUid();

        GetBuilder builder = new GetBuilder();
        builder.baseUrl("https://api.example/v3/")
                .method("comment/mr")
                .put("uid", uid)
                .put("total_rows", 1)
                .put("commend", 1)
                .put("page", page);
        BzHttp.create(getActivity()).get(builder).execute(new HibernateCallback<MinePinglunGetReplyBean>() {
            @Override
            public void onSuccess(SuccessResponse<MinePinglunGetReplyBean> response) {
                // Clearing in the callback keeps the old rows visible until the reply arrives.
                mList.clear();
                bLoading = false;
                MinePinglunGetReplyBean replyBean = response.body();
                if (replyBean != null) {
                    // The totals are rewritten on every first-page load. Tab 0 gets total_reply
                    // and tab 1 gets total_comment; for example, a total_reply of 3 shows as "(3)"
                    // after the tab's label.
                    pinglunFragment.getIndicator().setTextAtPosition("收到的回复(" + replyBean.total_reply + ")", 0);
                    pinglunFragment.getIndicator().setTextAtPosition("发出的评论(" + replyBean.total_comment + ")", 1);
                    // Even when the list is empty or missing, the tab counts above have already
                    // been updated before the empty state is shown.
                    if (replyBean.list != null && replyBean.list.size() > 0) {
                        mList.addAll(replyBean.list);
                        setAdapter(mList);
                        mFooterView.onRefreshFinish(false);
                        setLoadingView(false);
                    } else {
                        setNothing("");
                    }
                } else {
                    // A null body shows the empty state and leaves the tab counts unchanged.
                    setNothing("");
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                bLoading = false;
                // Error code 40004 is shown as the empty state; any other failure shows the
                // load-failed indicator.
                if(response.code()==40004){
                    setNothing(true);
                }else{
                    setLoadFaildIndicator(true);
                }
            }
        });
    }

}
