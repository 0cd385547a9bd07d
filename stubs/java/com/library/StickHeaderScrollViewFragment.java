// Stand-in for the sticky-header pager library (com.library, StickyHeaderViewPager), which no reachable registry serves.
package com.library;

import android.widget.ScrollView;

import com.library.scroll.ScrollFragment;

/** A pager page whose view is a ScrollView made by the subclass. */
public abstract class StickHeaderScrollViewFragment extends ScrollFragment<ScrollView> {
}
