/*
 * Shows the followers of the user whose id comes in the intent's authorid extra, with paging and
 * pull to refresh. Each request calls bbs/mfi with mod follow, do follower and the current page.
 * Pull down resets to page 1, and pull up fetches the next page. A page-1 response replaces the
 * adapter's rows and later pages are appended. Empty or failed responses call setNothing only
 * while the list has no rows. onDataInit also builds a data source from the same id before the
 * first request.
 */
package com.landelia.user.fragment;

import com.landelia.base.ListViewRefreshFragment;
import com.landelia.dao.DataListPageDao;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.user.adpater.UserFunsAdapter;
import com.landelia.user.bean.UserFunsBean;
import com.landelia.user.dao.UserDataCenter;

import java.util.List;

public class ForumUserFunsListFragment extends ListViewRefreshFragment {

    private UserFunsAdapter mAdapter;
    /**
     * Next page to request. When it is 1, the next successful response replaces the list.
     */
    private int page = 1;
    /**
     * Built in onDataInit from the authorid extra.
     */
    private DataListPageDao<UserFunsBean> mDao;

    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        String uid = getActivity().getIntent().getStringExtra("authorid");
        mDao = UserDataCenter.createFunsList(getActivity() , uid);
        request();
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        // Back to the first page so the response to this request replaces the list.
        page = 1;
        request();
    }

    /**
     * Creates the adapter in followers mode on first use and attaches it to the list, so callbacks
     * can use it straight away.
     */
    private UserFunsAdapter getAdapter() {
        if (mAdapter == null) {
            String uid  = getActivity().getIntent().getStringExtra("authorid");
            mAdapter = new UserFunsAdapter(getActivity(), UserFunsAdapter.Type.Funs,uid);
            setAdapter(mAdapter);
        }
        return mAdapter;
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        request();
    }

    private void request() {
        String bbs_uid = getActivity().getIntent().getStringExtra("authorid");
        GetBuilder pBuilder = new GetBuilder().baseUrl("https://gateway.app.example/v3/").method("bbs/mfi").put("mod","follow").put("do","follower").put("uid", bbs_uid).put("page" ,page);
        // Captured so the callback knows which page it answered, even if a pull down resets page
        // before the response arrives.
        final int requestPage = page;
        BzHttp.create(getActivity()).list(pBuilder)
                .execute(new HibernateListCallback<UserFunsBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<UserFunsBean>> response) {
                        // An empty page keeps any rows already shown. The nothing view is set only
                        // when the list has no rows at all.
                        if (response.body().size() == 0) {
                            if (!getAdapter().hasData()) {
                                setNothing(true);
                            }
                        } else {
                            if (requestPage == 1) {
                                getAdapter().setDatas(response.body());
                            } else {
                                getAdapter().addToDatas(response.body());
                            }
                            setLoadingView(false);
                        }
                        setCompeleteRefresh();
                        setCompeleteLoading();
                        // Follows the page this response answers, including an empty one.
                        page = requestPage + 1;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // page stays unchanged, so the next pull up asks for the same page again.
                        if (!getAdapter().hasData()) {
                            setNothing(false);
                        }
                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }
                });
    }


}
