/*
 * Lists all forum columns with pull-to-refresh paging. onDataInit creates the column data source
 * and loads the first page. It then registers with the forum data center and the user manager so
 * that any forum message or user update reloads the first page. onDestroy unregisters both
 * observers. The adapter is created lazily on the first successful response.
 */
package com.landelia.forum.fragment;

import com.landelia.base.ListViewRefreshFragment;
import com.landelia.dao.DataListPageDao;
import com.landelia.forum.adapter.ColumnListAdapter;
import com.landelia.forum.bean.ColumnBean;
import com.landelia.forum.dao.ForumDataCenter;
import com.landelia.forum.dao.ForumObserver;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.user.UserManager;
import com.landelia.user.UserObserver;
import com.landelia.user.bean.UserBean;

import java.util.List;

/**
 * 栏目列表Fragment
 */
public class ColumnListFragment extends ListViewRefreshFragment {
    ColumnListAdapter mAdapter;

    private DataListPageDao<ColumnBean> mColumListDao;


    /**
     * Reloads on every message; the type and data are not looked at.
     */
    ForumObserver mForumObserver = new ForumObserver() {

        @Override
        public void update(ForumObserver.MessageType type, Object data) {
            request();

        }
    };
    /**
     * Reloads on every user update, whatever user value is passed.
     */
    UserObserver mUserObserver = new UserObserver() {

        @Override
        public void update(UserBean user) {
            request();
        }
    };


    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        mColumListDao = ForumDataCenter.createAllColumn(getActivity());
        request();

        ForumDataCenter.getInstance().addForumObserver(mForumObserver);
        UserManager.getInstance().addUserObserver(mUserObserver);

    }

    @Override
    public void onDestroy() {
        // Removing both observers stops the shared singletons from calling request on this
        // destroyed fragment.
        super.onDestroy();
        ForumDataCenter.getInstance().deleteObserver(mForumObserver);
        UserManager.getInstance().removeUserObserver(mUserObserver);
    }


    private ColumnListAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new ColumnListAdapter(getActivity());
            setAdapter(mAdapter);
        }
        return mAdapter;
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        request();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();

        // Unlike request, this has no null check on the data source, so pull-up relies on
        // onDataInit having run.
        mColumListDao.nextPage(new OnHttpRequest<List<ColumnBean>>() {

            @Override
            public void onSuccess(SuccessResponse<List<ColumnBean>> response) {

                // Appends the page; a failure leaves the existing rows and only marks the load as
                // failed.
                setLoadingView(false);
                getAdapter().addToDatas(response.body());
                setCompeleteLoading();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                setCompeleteLoading();
                setLoadFaild();
            }
        });

    }

    private void request() {
        // Null until onDataInit runs, so an earlier onRenew does nothing.
        if (mColumListDao != null) {


            mColumListDao.firstPage(new OnHttpRequest<List<ColumnBean>>() {

                @Override
                public void onSuccess(SuccessResponse<List<ColumnBean>> response) {

                    setLoadingView(false);
                    setCompeleteRefresh();
                    // Replaces all rows with the first page, creating the adapter on the first
                    // success.
                    getAdapter().setDatas(response.body());
                }

                @Override
                public void onFailed(ErrorResponse response) {

                    setLoadingView(false);
                    setCompeleteRefresh();
                    if (response.type() == OnHttpRequest.Error.nullError) {
                    }
                }
            });
        }


    }


}
