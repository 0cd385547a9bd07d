package com.landelia.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** GridViewFragment 的内容容器；NONE_BOTH 时不下拉刷新 */
public class SwipeLayout extends FrameLayout {

    public enum Mode {
        HEAD_REFRESH, NONE_BOTH
    }

    private Mode mode = Mode.HEAD_REFRESH;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }
}
