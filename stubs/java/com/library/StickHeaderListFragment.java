// Stand-in for the sticky-header pager library (com.library, StickyHeaderViewPager), which no reachable registry serves.
package com.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.library.scroll.ScrollFragment;

/** A pager page that is a plain ListView. */
public abstract class StickHeaderListFragment extends ScrollFragment<ListView> {
    @Override
    public ListView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(getContext());
    }
}
