/*
 * Vertical LinearLayout that puts an AdoveView above its content and takes over a vertical drag
 * only when AdoveView says the content is at its edge. The first move beyond the touch slop fixes
 * the direction. While the finger drags down the header is shown, and on release half the drag
 * distance is compared with a 60 dp threshold to decide whether the header's listener is told to
 * refresh.
 */
package com.landelia.widget.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 纵向下拉刷新/上拉加载容器：头部 AdoveView 在内容之上；内容不能再向上(下)滚动时接管拖动，
 * 松手时拖动够远就通知 AdoveView 的监听
 */
public class VRefreshParent extends LinearLayout {

    private AdoveView adoveView;
    private float downY;
    /** 1 下拉, -1 上拉, 0 没有拖动 */
    private int pulling;
    /**
     * slop is the platform touch slop; threshold is 60 dp in pixels, for example 120 px at density
     * 2.
     */
    private int slop, threshold;

    public VRefreshParent(Context context) {
        this(context, null);
    }

    public VRefreshParent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRefreshParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        adoveView = new AdoveView(context);
        addView(adoveView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public AdoveView getAdoveView() {
        return adoveView;
    }

    private int direction(float dy) {
        // Positive dy means the finger moved down. A move within the slop in either direction
        // leaves pulling at 0, so the content keeps the gesture.
        if (dy > slop && adoveView.canPullDown()) return 1;
        if (dy < -slop && adoveView.canPullUp()) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            // Only the first qualifying move sets the direction. Once this returns true, the
            // platform sends the child a cancel and routes the rest of the gesture to
            // onTouchEvent.
            pulling = direction(ev.getY() - downY);
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) pulling = direction(dy);
                // Half the drag distance is compared, so with a 120 px threshold the header turns
                // ready once the finger is more than 240 px below downY. Upward pulls update
                // nothing until release.
                if (pulling == 1) adoveView.onPull(dy / 2 > threshold);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) {
                    // A cancel is never ready, so it only hides the header.
                    boolean ready = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) / 2 > threshold;
                    adoveView.onRelease(pulling == 1, ready);
                }
                pulling = 0;
                break;
        }
        // Always consumes the event, so a gesture that no child took still reaches this method.
        return true;
    }
}
