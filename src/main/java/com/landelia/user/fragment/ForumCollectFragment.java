/*
 * Lists the forum subjects a user has collected, for the uid passed in the activity's intent.
 * BaseSubjectListFragment loads and shows them.
 */
package com.landelia.user.fragment;

import com.landelia.dao.DataListPageDao;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.forum.fragment.BaseSubjectListFragment;
import com.landelia.user.dao.UserDataCenter;

public class ForumCollectFragment extends BaseSubjectListFragment {
    @Override
    protected DataListPageDao<ForumSubjectBean> onConfig() {
        String uid = getActivity().getIntent().getStringExtra("uid");
        return UserDataCenter.createCollectList(getActivity(),uid);
    }
}
