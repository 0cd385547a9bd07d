// Stand-in for the sticky-header pager library (com.library, StickyHeaderViewPager), which no reachable registry serves.
package com.library.scroll;

/** Told how far the header has scrolled away (0..maxScroll) whenever the current page scrolls. */
public interface HeaderScrollListener {
    void onScroll(float scroll, float maxScroll);
}
