/*
 * TextView clamped to four lines with an end ellipsis that expands or collapses itself on each
 * click. It keeps no listener, and a click listener set by a caller replaces this toggle.
 */
package com.landelia.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** 可折叠文字，点击自身展开 / 收起；折叠时 4 行 */
public class ExpandableTextView2 extends TextView {

    private static final int COLLAPSED_LINES = 4;
    private boolean collapsed = true;

    public ExpandableTextView2(Context context) {
        this(context, null);
    }

    public ExpandableTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                // Expanding lifts the limit to Integer.MAX_VALUE; collapsing restores four lines.
                setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
            }
        });
    }
}
