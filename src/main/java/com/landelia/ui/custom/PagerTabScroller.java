/*
 * Horizontally scrolling tab strip linked to a ViewPager. Every view added to this control, from
 * XML or addTextTab, is redirected into one inner LinearLayout. There it gets a click handler that
 * moves the pager, and its normal text colour is stored in its tag. select records the index,
 * recolours the tabs, scrolls to centre the chosen tab and redraws the underline that dispatchDraw
 * paints.
 */
package com.landelia.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签条。标签可用 addTextTab 添加（在 setViewpager 前后都可），
 * 也可在 XML 中直接写在本控件里。选中的标签着色并画下划线。
 */
public class PagerTabScroller extends HorizontalScrollView {

    private static final int SELECTED_COLOR = 0xff33b5e5;

    private final LinearLayout strip;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int selected;

    public PagerTabScroller(Context context) {
        this(context, null);
    }

    public PagerTabScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the strip to full width when the tabs are narrow, so the weighted
        // tabs share the space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        paint.setColor(SELECTED_COLOR);
        strip = new LinearLayout(context);
        // super.addView is used because this class's addView overrides push children into the
        // strip. The strip is the scroll view's single child.
        super.addView(strip, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** XML 中的子控件放进标签条，成为标签 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The caller's index and params are ignored, and the tab is appended with wrap width and
        // weight 1.
        strip.addView(child, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        setupTab(child, strip.getChildCount() - 1);
    }

    @Override
    public void addView(View child) {
        addView(child, -1, null);
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, null);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    public void setViewpager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public void addTextTab(String text, int textSizeSp, int color) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tab.setTextColor(color);
        // The tag holds the unselected colour that select restores.
        tab.setTag(color);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, 0, pad, 0);
        addView(tab, -1, null);
    }

    public void setTextAtPosition(String text, int position) {
        if (position >= 0 && position < strip.getChildCount() && strip.getChildAt(position) instanceof TextView) {
            ((TextView) strip.getChildAt(position)).setText(text);
        }
    }

    private void setupTab(View tab, final int index) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is fixed when the tab is added, so tab n switches the pager to page n.
                if (pager != null) pager.setCurrentItem(index);
            }
        });
        // An XML text tab without a tag keeps its current colour as its unselected colour. Tabs
        // from addTextTab already carry one.
        if (tab instanceof TextView && tab.getTag() == null) tab.setTag(((TextView) tab).getCurrentTextColor());
        // Selection is re-applied so the new tab gets the right colour. Before setViewpager, the
        // last stored index is used.
        select(pager == null ? selected : pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setSelected(i == position);
            if (tab instanceof TextView) ((TextView) tab).setTextColor(i == position ? SELECTED_COLOR : (Integer) tab.getTag());
        }
        final View tab = strip.getChildAt(position);
        // Scrolling is posted because tab positions are only valid after layout. The offset
        // centres the tab: left 500, width 100 and view width 300 scroll to 400.
        if (tab != null) post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(selected);
        if (tab == null) return;
        // The underline is 2dp tall, runs along the bottom edge and spans the selected tab.
        float h = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), paint);
    }
}
