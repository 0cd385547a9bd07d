/*
 * FrameLayout used as a content container. The Mode values can be passed to setMode, which changes
 * nothing.
 */
package com.landelia.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** GridViewFragment 的内容容器；没有下拉刷新，模式不起作用 */
public class SwipeLayout extends FrameLayout {

    public enum Mode {
        HEAD_REFRESH, NONE_BOTH
    }

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
    }
}
