// Stand-in for the sticky-header pager library (com.library, StickyHeaderViewPager), which no reachable registry serves.
package com.library;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.library.scroll.HeaderScrollListener;
import com.library.scroll.ScrollFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A ViewPager of {@link ScrollFragment} pages under a header. The layout's children form the header,
 * stacked top to bottom; the last of them (when there are two or more) sticks at the top, the
 * rest scrolls away with the current page. Each page's content starts below the header: a list
 * gets a blank first header row of the header's height, any other scroll view a top padding.
 */
public class StickHeaderViewPager extends FrameLayout {
    private final ViewPager mViewPager;
    private final LinearLayout mHeader;
    private final List<ScrollFragment> mFragments = new ArrayList<ScrollFragment>();
    private final Set<View> mPlaceholders = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private FragmentManager mFragmentManager;
    private FragmentPagerAdapter mAdapter;
    private HeaderScrollListener mHeaderScrollListener;
    private int mHeaderHeight = -1;
    private int mMaxScroll;

    private final ViewTreeObserver.OnScrollChangedListener mOnScrollChanged = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            updateHeader();
        }
    };
    // Told at once (the tree observer only on the next draw); API 23+.
    private final OnScrollChangeListener mOnScrollChange = new OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            updateHeader();
        }
    };

    public StickHeaderViewPager(Context context) {
        this(context, null);
    }

    public StickHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // FragmentPagerAdapter needs a container id.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeader.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                onHeaderLayout();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                syncPage(position);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout come after the pager and the header column: move them into the header.
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            mHeader.addView(child, new LinearLayout.LayoutParams((MarginLayoutParams) child.getLayoutParams()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mOnScrollChanged);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChanged);
        super.onDetachedFromWindow();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setHeaderScrollListener(HeaderScrollListener listener) {
        mHeaderScrollListener = listener;
    }

    /** Measures the header again; the pages' padding follows its new height. */
    public void initStickHeaderViewHight() {
        mHeader.requestLayout();
    }

    /** Shows the given pages (a copy of the list is kept). */
    public void notifyPageDataChanged(List<ScrollFragment> fragments) {
        mFragments.clear();
        mFragments.addAll(fragments);
        if (mAdapter == null) {
            mAdapter = new FragmentPagerAdapter(mFragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public int getCount() {
                    return mFragments.size();
                }
            };
            mViewPager.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Called by a page when its scroll view is made: makes its content start below the header. */
    public void onScrollViewCreated(View scrollView) {
        if (scrollView instanceof ListView) {
            View placeholder = new View(getContext());
            placeholder.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(mHeaderHeight, 0)));
            ((ListView) scrollView).addHeaderView(placeholder);
            mPlaceholders.add(placeholder);
        } else {
            padPage(scrollView);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            scrollView.setOnScrollChangeListener(mOnScrollChange);
        }
    }

    private void padPage(View scrollView) {
        scrollView.setPadding(scrollView.getPaddingLeft(), Math.max(mHeaderHeight, 0),
                scrollView.getPaddingRight(), scrollView.getPaddingBottom());
        if (scrollView instanceof ViewGroup) {
            ((ViewGroup) scrollView).setClipToPadding(false);
        }
    }

    private void onHeaderLayout() {
        int height = mHeader.getHeight();
        int count = mHeader.getChildCount();
        int max = height - (count > 1 ? mHeader.getChildAt(count - 1).getHeight() : 0);
        if (height == mHeaderHeight && max == mMaxScroll) return;
        mHeaderHeight = height;
        mMaxScroll = max;
        for (View placeholder : mPlaceholders) {
            placeholder.getLayoutParams().height = height;
            placeholder.requestLayout();
        }
        for (ScrollFragment fragment : mFragments) {
            if (fragment.getScrollView() != null && !(fragment.getScrollView() instanceof ListView)) {
                padPage(fragment.getScrollView());
            }
        }
        // A list keeps its first row's top when a row above changes height: put every page back in step.
        for (int i = 0; i < mFragments.size(); i++) {
            syncPage(i);
        }
        updateHeader();
    }

    private View scrollViewAt(int position) {
        return position < mFragments.size() ? mFragments.get(position).getScrollView() : null;
    }

    /** How far the content of a page has scrolled up from its start. */
    private static int scrollOf(View v) {
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            if (list.getChildCount() == 0) return 0;
            if (list.getFirstVisiblePosition() > 0) return Integer.MAX_VALUE;
            return list.getPaddingTop() - list.getChildAt(0).getTop();
        }
        return v.getScrollY();
    }

    private void updateHeader() {
        View v = scrollViewAt(mViewPager.getCurrentItem());
        if (v == null) return;
        int scroll = Math.max(0, Math.min(scrollOf(v), mMaxScroll));
        mHeader.setTranslationY(-scroll);
        if (mHeaderScrollListener != null && mMaxScroll > 0) {
            mHeaderScrollListener.onScroll(scroll, mMaxScroll);
        }
    }

    /** Brings a newly selected page to where the header stands, unless both are past the stick point. */
    private void syncPage(int position) {
        View v = scrollViewAt(position);
        if (v == null) return;
        int scroll = Math.round(-mHeader.getTranslationY());
        if (scroll < mMaxScroll || scrollOf(v) < mMaxScroll) {
            if (v instanceof ListView) {
                ((ListView) v).setSelectionFromTop(0, -scroll);
            } else {
                v.scrollTo(0, scroll);
            }
        }
    }

    public static class StickHeaderViewPagerBuilder {
        private final StickHeaderViewPager mView;
        private FragmentManager mFragmentManager;
        private final List<ScrollFragment> mFragments = new ArrayList<ScrollFragment>();

        private StickHeaderViewPagerBuilder(StickHeaderViewPager view) {
            mView = view;
        }

        public static StickHeaderViewPagerBuilder stickTo(StickHeaderViewPager view) {
            return new StickHeaderViewPagerBuilder(view);
        }

        public StickHeaderViewPagerBuilder setFragmentManager(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
            return this;
        }

        public StickHeaderViewPagerBuilder addScrollFragments(List<ScrollFragment> fragments) {
            mFragments.addAll(fragments);
            return this;
        }

        public void notifyData() {
            mView.mFragmentManager = mFragmentManager;
            mView.notifyPageDataChanged(mFragments);
        }
    }
}
