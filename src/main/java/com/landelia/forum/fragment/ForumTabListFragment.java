/*
 * Shows the newest forum subjects, loaded by the base list fragment, under a header that holds the
 * user's own columns and an add button. onCreateContentView builds the header, sets a subject
 * adapter and registers both observers. The user's columns are fetched on data init, pull-down and
 * renew, and on every forum message or user update. onDestroy removes both observers.
 */
package com.landelia.forum.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.dao.DataListDao;
import com.landelia.dao.DataListPageDao;
import com.landelia.forum.adapter.ListMineAdapter;
import com.landelia.forum.adapter.SubjectListAdapter;
import com.landelia.forum.bean.ColumnBean;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.forum.dao.ForumDataCenter;
import com.landelia.forum.dao.ForumObserver;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.ui.custom.AutoLineView;
import com.landelia.user.UserManager;
import com.landelia.user.UserObserver;
import com.landelia.user.bean.UserBean;

import java.util.List;

/**
 * 帖子列表Fragment
 *
 */
public class ForumTabListFragment extends BaseSubjectListFragment {
    private AutoLineView mListMine;
    private SubjectListAdapter mAdapter;
    /**
     * Unpaged source for the user's columns, created in initHeader.
     */
    private DataListDao<ColumnBean> mMineDao;
    private ListMineAdapter mMineAdapter;

    ForumObserver mForumObserver = new ForumObserver() {

        @Override
        public void update(ForumObserver.MessageType type, Object data) {
            requestMine();
        }
    };

    UserObserver mUserObserver = new UserObserver() {

        @Override
        public void update(UserBean user) {
            requestMine();
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = super.onCreateContentView(inflater);
        initHeader(inflater);
        // This field is separate from the base class's private adapter. Once the base class adds
        // rows, its getAdapter creates its own adapter and passes it to setAdapter.
        mAdapter = new SubjectListAdapter(getActivity());
        setAdapter(mAdapter);

        // Registered at view creation, while ColumnListFragment registers in onDataInit; both
        // remove their observers in onDestroy.
        UserManager.getInstance().addUserObserver(mUserObserver);
        ForumDataCenter.getInstance().addForumObserver(mForumObserver);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        UserManager.getInstance().removeUserObserver(mUserObserver);
        ForumDataCenter.getInstance().deleteObserver(mForumObserver);

    }

    @Override
    protected DataListPageDao<ForumSubjectBean> onConfig() {
        return ForumDataCenter.createForumNewest(getActivity());
    }


    /**
     * Creates the column data source here, so requestMine needs initHeader to have run first.
     */
    private void initHeader(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.listhead_tab_list_forum, null);

        View add = view.findViewById(R.id.listhead_tab_forum_add);
        mListMine = (AutoLineView) view.findViewById(R.id.listhead_tab_forum_list_mine);
        mMineAdapter = new ListMineAdapter(getActivity());
        mListMine.setAdapter(mMineAdapter);
        mMineDao = ForumDataCenter.createMineColumn(getActivity());
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityHelper.startForumFunActivity(getActivity(), 0);

            }
        });

        addHeaderView(view);
    }

    /**
     * super reloads the subjects' first page, and requestMine reloads the header's columns.
     */
    @Override
    protected void onPullDown() {
        super.onPullDown();
        requestMine();
    }

    private void requestMine() {
        // Fetches the whole column list and replaces the header's items. Both outcomes also hide
        // the loading view and end the refresh, as the subject request does, so whichever finishes
        // first stops the spinner.
        mMineDao.requestList(new OnHttpRequest<List<ColumnBean>>() {

            @Override
            public void onSuccess(SuccessResponse<List<ColumnBean>> response) {

                mMineAdapter.setDatas(response.body());
                setLoadingView(false);
                setCompeleteRefresh();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                setLoadingView(false);
                setCompeleteRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * super reloads the subjects, then the columns load.
     */
    @Override
    public void onRenew() {
        super.onRenew();
        requestMine();
    }

    /**
     * super gets the data source from onConfig and loads the first page of subjects; the columns
     * load after.
     */
    @Override
    protected void onDataInit() {
        super.onDataInit();
        requestMine();

    }

}
