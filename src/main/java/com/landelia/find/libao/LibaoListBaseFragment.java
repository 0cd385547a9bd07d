/*
 * Gives gift list screens built on PagerLoadingFragment their row adapter, LiBaoListAdapter, while
 * the data source comes from a subclass's onCreateDao.
 */
package com.landelia.find.libao;

import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.PagerLoadingFragment;
import com.landelia.find.adapter.LiBaoListAdapter;
import com.landelia.find.bean.LiBaoBean;

/**
 * @Description: 礼包列表Fragment
 */

public abstract class LibaoListBaseFragment extends PagerLoadingFragment<LiBaoBean> {

    @Override
    protected BaseHolderAdapter<LiBaoBean, ?> onCreateAdapter() {
        return new LiBaoListAdapter(getActivity());
    }

}
