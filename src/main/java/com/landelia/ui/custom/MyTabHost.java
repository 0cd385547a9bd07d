/*
 * Row of tab views: tapping a child marks it selected and passes its position to the listener.
 * Every child gets a click handler however it is added, and the first tab is selected after
 * inflation.
 */
package com.landelia.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** 一排标签（如底部导航），子控件即标签，选中项 setSelected(true) */
public class MyTabHost extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelect(View v, int position);
    }

    private OnTabSelectedListener listener;

    public MyTabHost(Context context) {
        super(context);
    }

    public MyTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener l) {
        listener = l;
    }

    /** 只改变外观，不回调 */
    public void setTabSelect(int position) {
        // An out-of-range position leaves the current selection unchanged.
        if (position < 0 || position >= getChildCount()) return;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setTabSelect(0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every child's listener is reset on each add, so captured positions stay correct after an
        // insert at an index.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection changes before the listener runs, so the listener already sees the
                    // new state.
                    setTabSelect(position);
                    if (listener != null) listener.onTabSelect(v, position);
                }
            });
        }
    }
}
