/*
 * Shows gift search results: the search text, read from the fragment's "key" argument, is passed
 * to FindHttpFac to build the paged data source for the shared gift list.
 */
package com.landelia.find.libao;

import com.landelia.dao.DataListPageDao;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.find.dao.FindHttpFac;

/**
 * @Description: 礼包搜索结果
 */
public class LibaoSearchResultFragment extends LibaoListBaseFragment {
    @Override
    protected DataListPageDao<LiBaoBean> onCreateDao() {
        String key = getArguments().getString("key");
        return FindHttpFac.createLibaoSearchList(getActivity(), key);
    }
}
