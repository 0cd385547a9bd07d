/*
 * Pull-to-refresh header that also decides whether a pull may start. VRefreshParent asks
 * canPullDown or canPullUp, reports the drag through onPull and the release through onRelease, and
 * this view turns those calls into its text, its progress and the listener call. The refreshing
 * flag is set by a released head pull and cleared only by onHeadRefreshComplete; while it is set,
 * it blocks new pulls in both directions.
 */
package com.landelia.widget.view.refreshview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landelia.R;

/**
 * 下拉刷新的头部（进度 + 文字），并保存刷新模式、被拖动的滚动视图和刷新监听
 */
public class AdoveView extends FrameLayout {

    public enum Mode {
        NONE_BOTH, HEAD_REFRESH, FOOT_REFRESH, BOTH
    }

    public interface OnRefreshListener {
        void onHeadRefresh();

        void onFootRefresh();
    }

    private Mode mode = Mode.BOTH;
    private View scrollView;
    private OnRefreshListener listener;
    private ProgressBar progress;
    private TextView text;
    private boolean refreshing;

    public AdoveView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_adove_head, this);
        progress = (ProgressBar) findViewById(R.id.adove_progress);
        text = (TextView) findViewById(R.id.adove_text);
        setVisibility(GONE);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * null：从不算在顶部/底部，不能拖动
     */
    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * canScrollVertically(-1) returning false means the scroll view is at its top, so a downward
     * drag could not scroll it any further.
     */
    boolean canPullDown() {
        return !refreshing && scrollView != null && (mode == Mode.HEAD_REFRESH || mode == Mode.BOTH)
                && !scrollView.canScrollVertically(-1);
    }

    boolean canPullUp() {
        return !refreshing && scrollView != null && (mode == Mode.FOOT_REFRESH || mode == Mode.BOTH)
                && !scrollView.canScrollVertically(1);
    }

    /**
     * Called only for downward pulls; ready picks the release text over the pull text, and the
     * progress stays hidden until release.
     */
    void onPull(boolean ready) {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        text.setText(ready ? R.string.base_refresh_release : R.string.base_refresh_pull);
    }

    /**
     * A foot release never sets refreshing and hides this header at once, but still calls
     * onFootRefresh when ready. A head release that was not ready just hides the header with no
     * callback.
     */
    void onRelease(boolean head, boolean ready) {
        if (head && ready) {
            refreshing = true;
            progress.setVisibility(VISIBLE);
            text.setText(R.string.base_refreshing);
        } else {
            setVisibility(GONE);
        }
        if (ready && listener != null) {
            if (head) {
                listener.onHeadRefresh();
            } else {
                listener.onFootRefresh();
            }
        }
    }

    public void onHeadRefreshComplete() {
        refreshing = false;
        setVisibility(GONE);
    }
}
