/*
 * TextView that starts clamped to two lines with an end ellipsis. toggle flips the state, changes
 * the line limit, and then tells the optional listener.
 */
package com.landelia.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** 可折叠文字，由外部 toggle()；折叠时 2 行 */
public class ExpandableTextView extends TextView {

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private static final int COLLAPSED_LINES = 2;
    private boolean collapsed = true;
    private OnExpandStateChangeListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener l) {
        listener = l;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /** 切换后在新布局完成时回调 */
    public void toggle() {
        collapsed = !collapsed;
        // Expanded uses Integer.MAX_VALUE lines, which in effect lifts the limit; the ellipsis
        // setting stays.
        setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        // Posted so the listener runs after toggle returns, once the new line limit has had a
        // chance to take effect; it receives isExpanded, the inverse of collapsed.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onExpandStateChanged(ExpandableTextView.this, !collapsed);
            }
        });
    }
}
