/*
 * Extends ListView so that one scroll listener, installed at construction, passes every scroll
 * event to two slots: first a delegate set with setDelegateOnScrollListener, then the listener set
 * through setOnScrollListener. findFirstVisibleSectionPosition unwraps a header-wrapped adapter
 * and scans the visible positions for the first row whose view type the adapter marks as pinned.
 */
package com.landelia.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/** 带分组的 ListView：可查找可见范围内第一个分组项；滚动事件转给委托 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapters implement this so the list can ask, per view type, whether rows of that type are
     * section rows; with any other adapter findFirstVisibleSectionPosition returns -1.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener delegate, outside;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes through super because the override below only stores into outside; the fan-out
        // listener must be the one ListView itself holds, or the delegate would never be called.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The delegate always hears each event before the outside listener.
                if (delegate != null) delegate.onScrollStateChanged(view, scrollState);
                if (outside != null) outside.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (delegate != null) delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                if (outside != null) outside.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    /** 分组项不固定显示，偏移不用 */
    public void setPinMarginTop(int px) {
    }

    public void setDelegateOnScrollListener(OnScrollListener l) {
        delegate = l;
    }

    /** 外部设置的监听作为第二个委托，不替换内部监听 */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Replaces only the second slot; passing null silences it without touching the delegate.
        outside = l;
    }

    /** 可见范围内第一个分组项的位置，没有则 -1 */
    public int findFirstVisibleSectionPosition(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        // With header or footer views the list holds a HeaderViewListAdapter wrapping the real
        // adapter, so the pinned check must go to the wrapped one.
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter)) return -1;
        PinnedSectionListAdapter a = (PinnedSectionListAdapter) adapter;
        int headers = getHeaderViewsCount();
        for (int p = firstVisibleItem; p < firstVisibleItem + visibleItemCount; p++) {
            // Turns a list position into an adapter index: with 2 headers and firstVisibleItem 1,
            // positions 1 to 4 give indexes -1 to 2, and position 1 is skipped as a header.
            // Indexes at or past getCount are footer rows and are skipped too. The method returns
            // the list position, not the index.
            int i = p - headers;
            if (i >= 0 && i < a.getCount() && a.isItemViewTypePinned(a.getItemViewType(i))) return p;
        }
        return -1;
    }
}
