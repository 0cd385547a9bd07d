/*
 * Pager fragment with three pages of KaifuListFragment, one each for today's, upcoming and already
 * opened servers. onCreate builds the page fragments, onViewCreated adds the matching text tabs,
 * and getItem and getCount serve the pager from the same list. There is no data of its own to
 * load.
 */
package com.landelia.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.landelia.base.BasePagerSrollIndicatorFragment;
import com.landelia.base.BaseUIFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 开服表：今日开服 / 即将开服 / 已开服
 */
public class KaifuTabFragment extends BasePagerSrollIndicatorFragment {

    private List<BaseUIFragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is a field initializer, so each new fragment instance starts empty and gets
        // exactly these three pages, in the order the tabs below repeat.
        fragments.add(KaifuListFragment.getInstance(KaifuListFragment.TODAY));
        fragments.add(KaifuListFragment.getInstance(KaifuListFragment.WILL));
        fragments.add(KaifuListFragment.getInstance(KaifuListFragment.AlreadyOpen));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 顺序与fragments一致
        addTextTab("今日开服", 14, 0xff484848);
        addTextTab("即将开服", 14, 0xff484848);
        addTextTab("已开服", 14, 0xff484848);
    }

    @Override
    public BaseUIFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        // Nothing is fetched at this level, so the loading view is turned off at once.
        setLoadingView(false);
    }
}
