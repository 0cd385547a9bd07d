/*
 * Lists subjects that match a search key. The key is read from the key argument when the base
 * class asks onConfig for its data source, so the fragment must be created with arguments.
 */
package com.landelia.forum.fragment;

import com.landelia.dao.DataListPageDao;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.forum.dao.ForumDataCenter;

public class SearchTieziFragment extends BaseSubjectListFragment {

    @Override
    protected DataListPageDao<ForumSubjectBean> onConfig() {
        String key = getArguments().getString("key");
        return ForumDataCenter.createSubjectSeach(getActivity(), key);
    }

}
