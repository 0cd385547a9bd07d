/*
 * Shows the user's own comments as a paged list. onDataInit loads page 1 from comment/mc, turns
 * each bean with several comments into one bean per comment, and installs the adapter. Scrolling
 * that stops at the bottom calls loadMoreData, which requests the next page and appends it to the
 * same list. bLoading keeps a second request from starting while one is running, and page holds
 * the last page loaded. The footer view shows progress and whether loading has finished.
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
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.user.UserManager;
import com.landelia.user.bean.MineCommentBean;
import com.landelia.widget.view.refreshview.FootRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MinePinglunCommentFragment extends ListViewFragment {

    /**
     * Shared with the adapter, so it is cleared and filled in place rather than replaced.
     */
    private ArrayList<MineCommentBean> mList = new ArrayList<>();
    private MinePinglunCommentAdapter mAdapter;
    /**
     * Set to true when either request starts, and set back to false in both callbacks of each
     * request.
     */
    private boolean bLoading;
    private FootRefreshView mFooterView;
    /**
     * The last page loaded. Requests ask for page + 1, and only a successful non-null reply
     * increments it. Example: after onDataInit page is 1; a bottom scroll asks for page 2, and on
     * success page becomes 2.
     */
    private int page = 1;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mFooterView = new FootRefreshView(getContext());
        // The footer is added before onDataInit sets any adapter; on older Android versions
        // ListView only accepts footers added before setAdapter.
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
        // The loading state stays until the first-page callback clears it or switches to the empty
        // or failed indicator.
        setLoadingView(true);
    }

    private void loadMoreData() {
        // Scroll events that arrive while a request is running are dropped rather than queued.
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
                .method("comment/mc")
                .put("uid", uid)
                .put("commend", 1)
                .put("page", page + 1);

        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<MineCommentBean>() {

            @Override
            public void onSuccess(SuccessResponse<List<MineCommentBean>> response) {
                bLoading = false;

                // A null body is treated as the end of the data; onRefreshFinish(true) is passed
                // to the footer.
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
     * The adapter is created only once. Later calls reuse it and ignore their argument, which
     * works because the adapter holds this fragment's list.
     */
    private void setAdapter(ArrayList<MineCommentBean> list) {
        if (mAdapter == null) {
            mAdapter = new MinePinglunCommentAdapter(getActivity(), list);
        }
        setAdapter(mAdapter);
    }

    @Override
    public void onRenew() {
    }

    @Override
    protected void onDataInit() {
        // page is reset so that loadMoreData continues from page 2 after a reload.
        bLoading = true;
        page = 1;
        String uid = UserManager.getInstance().getUser().getUid();

        GetBuilder builder = new GetBuilder();
        builder.baseUrl("https://api.example/v3/")
                .method("comment/mc")
                .put("uid", uid)
                .put("commend", 1)
                .put("page", page);
        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<MineCommentBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<MineCommentBean>> response) {
                // Clearing inside the callback keeps the old rows on screen until the new data
                // arrives.
                mList.clear();
                bLoading = false;
                if (response.body() != null) {
                    for (int i=0;i<response.body().size();i++) {

                        MineCommentBean commentBean=response.body().get(i);
                        // Beans with no comment list are dropped from the first page entirely.
                        if(commentBean.getComment()==null){
                            continue;
                        }
                        // Example: a bean with id 7 and three comments becomes three beans, each
                        // with id 7 and one comment. A bean with a single comment is added as it
                        // is.
                        if (commentBean.getComment().size() > 1) {
                            for (int j = 0; j < commentBean.getComment().size(); j++) {
                                // This needs a new MineCommentBean to start with a non-null,
                                // mutable comment list, since add is called on it directly.
                                MineCommentBean mineCommentBean=new MineCommentBean();
                                mineCommentBean.setId(commentBean.getId());
                                mineCommentBean.getComment().add(commentBean.getComment().get(j));
                                mList.add(mineCommentBean);
                            }
                        }else{
                            mList.add(commentBean);
                        }
                    }
                    setAdapter(mList);
                    mFooterView.onRefreshFinish(false);
                    setLoadingView(false);
                } else {
                    // A null body on the first page shows the empty state instead of the list.
                    setNothing(true);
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
