/*
 * Puts a ViewPager under a tab indicator inside the BaseUIFragment content area and pages it with
 * fragments from the subclass. The views are found in onCreateContentView, but the adapter and the
 * indicator binding wait until onViewCreated. Tabs added before that are buffered in mPendingTabs
 * and replayed in order once the indicator is bound, so subclasses can call addTextTab at any
 * point.
 */
package com.landelia.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.landelia.R;
import com.landelia.ui.custom.PagerTabScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部 PagerTabScroller 标签 + ViewPager；页面由 getItem/getCount 提供
 */
public abstract class BasePagerSrollIndicatorFragment extends BaseUIFragment {

    private ViewPager mViewPager;
    private PagerTabScroller mIndicator;
    // 指示器绑定前添加的标签：标题、字号、颜色
    private List<Object[]> mPendingTabs = new ArrayList<>();

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated without a parent; BaseUIFragment adds the returned view to its content
        // container at match-parent size.
        View view = inflater.inflate(R.layout.fragment_pager_scroll_indicator, null);
        setViewPager((ViewPager) view.findViewById(R.id.pager_scroll_viewpager));
        setIndicator((PagerTabScroller) view.findViewById(R.id.pager_scroll_indicator));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 子类可能在 setViewPager 之后才填充页面，所以在这里才设置 adapter
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BasePagerSrollIndicatorFragment.this.getItem(position);
            }

            @Override
            public int getCount() {
                return BasePagerSrollIndicatorFragment.this.getCount();
            }
        });
        // Tabs are replayed only after the indicator has the pager, the same state addTextTab
        // checks before adding directly.
        mIndicator.setViewpager(mViewPager);
        for (Object[] tab : mPendingTabs) {
            mIndicator.addTextTab((String) tab[0], (Integer) tab[1], (Integer) tab[2]);
        }
        // Cleared so each buffered tab is added only once.
        mPendingTabs.clear();
    }

    public void addTextTab(String title, int textSize, int color) {
        // Before onViewCreated the pager has no adapter, so the tab is buffered even though both
        // views already exist.
        if (mIndicator != null && mViewPager.getAdapter() != null) {
            mIndicator.addTextTab(title, textSize, color);
        } else {
            // Stored as title, size, color, the order onViewCreated unpacks; the ints are boxed to
            // Integer.
            mPendingTabs.add(new Object[]{title, textSize, color});
        }
    }

    public void notifyDataSetChanged() {
        // No-op until both the view and its adapter exist.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public PagerTabScroller getIndicator() {
        return mIndicator;
    }

    public void setIndicator(PagerTabScroller indicator) {
        mIndicator = indicator;
    }
}
