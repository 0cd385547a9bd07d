/*
 * Connects evaluation data to PagerLoadingFragment through two overridden hooks. One returns the
 * paged DAO from FindHttpFac.createPingCeList, and the other returns a FindPingCeAdapter. Both are
 * built with the host activity.
 */
package com.landelia.find.fragment;

import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.PagerLoadingFragment;
import com.landelia.dao.DataListPageDao;
import com.landelia.find.adapter.FindPingCeAdapter;
import com.landelia.find.dao.FindHttpFac;
import com.landelia.game.bean.AppraisalBean;

/**
 * @ClassName:  PingceListFragment 
 * @Description: 游戏评测部分 
 */
public class PingceListFragment extends PagerLoadingFragment<AppraisalBean> {

	@Override
	protected DataListPageDao<AppraisalBean> onCreateDao() {
		return FindHttpFac.createPingCeList(getActivity());
	}

	@Override
	protected BaseHolderAdapter<AppraisalBean, ?> onCreateAdapter() {
		return new FindPingCeAdapter(getActivity());
	}
}
