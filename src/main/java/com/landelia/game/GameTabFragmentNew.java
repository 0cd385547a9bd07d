/*
 * Builds the home game tab as a two-page pager with a scrolling indicator. onCreate fills the page
 * list once, and onViewCreated then adds one text tab per page in the same order. getItem and
 * getCount both read that list, so tab index and page index must stay aligned. onDataInit only
 * hides the loading view.
 */
package com.landelia.game;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.landelia.base.BasePagerSrollIndicatorFragment;
import com.landelia.base.BaseUIFragment;
import com.landelia.game.fragment.JingXuanFragmentNew;
import com.landelia.game.fragment.XinYouFragmentNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页游戏tab：精选、新游
 */
public class GameTabFragmentNew extends BasePagerSrollIndicatorFragment {

    private List<BaseUIFragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages are created in onCreate, before onViewCreated adds the tabs, so the list already
        // holds both pages when the tabs appear.
        fragments.add(new JingXuanFragmentNew());
        fragments.add(new XinYouFragmentNew());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 顺序与fragments一致
        addTextTab("精选", 14, 0xFF484848);
        addTextTab("新游", 14, 0xFF484848);
    }

    @Override
    public BaseUIFragment getItem(int position) {
        // Position is the pager index: 0 is the first page added and 1 the second. Any other index
        // throws from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Nothing to refresh here; the tab keeps no data of its own beyond the page list.
     */
    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        setLoadingView(false);
    }
}
