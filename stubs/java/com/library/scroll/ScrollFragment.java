// Stand-in for the sticky-header pager library (com.library, StickyHeaderViewPager), which no reachable registry serves.
package com.library.scroll;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.library.StickHeaderViewPager;

/**
 * A page of a {@link StickHeaderViewPager}: its view is the scrolling view made by createView,
 * which the pager pads below its header; bindData runs right after.
 */
public abstract class ScrollFragment<T extends View> extends Fragment {
    private T mScrollView;

    public abstract T createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void bindData();

    public T getScrollView() {
        return mScrollView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScrollView = createView(inflater, container, savedInstanceState);
        if (container != null && container.getParent() instanceof StickHeaderViewPager) {
            ((StickHeaderViewPager) container.getParent()).onScrollViewCreated(mScrollView);
        }
        bindData();
        return mScrollView;
    }
}
