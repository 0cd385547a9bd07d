/*
 * Supplies the same BaseMitemGameAdapter to the sticky-header paging base, so subclasses get its
 * game rows without building an adapter themselves.
 */
package com.landelia.game.base;

import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.StickHeaderPagerLoadingFragment;
import com.landelia.game.adapter.BaseMitemGameAdapter;
import com.landelia.game.bean.GameInfoBean;

/**
 * 吸顶头部页面里的分页游戏列表（可混有广告行），默认用 BaseMitemGameAdapter
 */
public abstract class StickHeaderPagerLoadingGameFragment extends StickHeaderPagerLoadingFragment<GameInfoBean> {

    /**
     * The adapter is built from getActivity(), so the fragment must already be attached when the
     * base class asks for it.
     */
    @Override
    protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
        return new BaseMitemGameAdapter(getActivity());
    }
}
