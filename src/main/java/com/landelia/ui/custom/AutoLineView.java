/*
 * Flow layout that takes its children from a BaseAdapter and moves a child onto a new line when it
 * would pass the available width. setAdapter registers a data observer, and any change rebuilds
 * the children, offering the existing child at each position as convertView, then requests layout.
 * onMeasure and onLayout walk the children with the same wrapping rule, so the line breaks they
 * compute agree.
 */
package com.landelia.ui.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** 自动换行的布局，子项来自 adapter，数据变化时重建 */
public class AutoLineView extends ViewGroup {

    private BaseAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public AutoLineView(Context context) {
        super(context);
    }

    public AutoLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering the old adapter first stops its later changes from rebuilding this view
        // after a swap.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    private void rebuild() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child already at position i is offered for reuse. If getView returns it
            // unchanged, nothing is added or removed, and child order follows adapter order.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View v = adapter.getView(i, old, this);
            if (v != old) {
                if (old != null) removeViewAt(i);
                addView(v, i);
            }
        }
        // Children beyond the new count are dropped. For example, 5 children and a count of 3
        // removes positions 3 and 4.
        if (getChildCount() > count) removeViews(count, getChildCount() - count);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so measuring keeps every child on one line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int avail = width - getPaddingLeft() - getPaddingRight();
        int x = 0, lineH = 0, height = 0, maxW = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            measureChildWithMargins(c, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            int cw = c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 check puts a child wider than the whole row on its own line instead of
            // leaving an empty line. Example: with avail 300 and three children 120 wide, the
            // third gives 360 > 300, so it starts line two and height gains line one's tallest
            // child.
            if (bounded && x > 0 && x + cw > avail) {
                height += lineH;
                x = 0;
                lineH = 0;
            }
            x += cw;
            lineH = Math.max(lineH, ch);
            maxW = Math.max(maxW, x);
        }
        // The last line's height is added here, because the loop only adds a line when it breaks.
        height += lineH + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(maxW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int avail = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), lineH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            int cw = c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same break rule as in onMeasure, except the available width comes from
            // the laid-out bounds.
            if (x > 0 && x + cw > avail) {
                y += lineH;
                x = 0;
                lineH = 0;
            }
            int left = getPaddingLeft() + x + lp.leftMargin, top = y + lp.topMargin;
            c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
            x += cw;
            lineH = Math.max(lineH, ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only MarginLayoutParams pass, because measuring and layout cast every child's params to
        // that type. Other params are converted by generateLayoutParams.
        return p instanceof MarginLayoutParams;
    }
}
