/*
 * Subclasses get a paged list of GameInfoBean that already shows rows through
 * BaseMitemGameAdapter, and they only supply what the paging base class still asks for.
 */
package com.landelia.game.base;

import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.adapter.BaseMitemGameAdapter;
import com.landelia.game.bean.GameInfoBean;

/**
 * 分页的游戏列表，默认用 BaseMitemGameAdapter
 */
public abstract class PagerLoadingGameListFragment extends PagerLoadingWithBuilderFragment<GameInfoBean> {

    /**
     * This adapter is created for the page, bound to the hosting activity from getActivity(), and
     * shows each loaded GameInfoBean as a row.
     */
    @Override
    protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
        return new BaseMitemGameAdapter(getActivity());
    }
}
