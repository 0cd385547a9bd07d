/*
 * A paged list of a user's forum replies. PagerLoadingFragment asks for a data source, built here
 * from the intent's uid extra, and an adapter, ForumUserReplyAdapter, which draws each row.
 */
package com.landelia.user.fragment;

import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.PagerLoadingFragment;
import com.landelia.dao.DataListPageDao;
import com.landelia.forum.bean.SubjectDetailBean;
import com.landelia.user.adpater.ForumUserReplyAdapter;
import com.landelia.user.dao.UserDataCenter;

public class ForumReplyListFragment extends PagerLoadingFragment<SubjectDetailBean>{

    /**
     * Kept here as well as returned to the base class.
     */
    private DataListPageDao<SubjectDetailBean> dao;
    @Override
    protected DataListPageDao<SubjectDetailBean> onCreateDao() {
        String uid = getActivity().getIntent().getStringExtra("uid");
        dao = UserDataCenter.createUserReplyList(getActivity(),uid);
        return dao;
    }

    @Override
    protected BaseHolderAdapter<SubjectDetailBean, ?> onCreateAdapter() {
        return new ForumUserReplyAdapter(getActivity());
    }
}
