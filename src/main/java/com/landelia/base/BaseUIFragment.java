/*
 * Wraps the subclass's content in a layout with loading, failed and nothing overlays and shows at
 * most one of them, chosen by mState. Setters only record the state and call applyState.
 * applyState does nothing while the overlay views are null, so a state set while no view exists is
 * shown once onCreateView runs. Tapping the failed overlay moves to loading before onRenew starts
 * the reload.
 */
package com.landelia.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landelia.R;

/**
 * 内容 + 正在加载 / 加载失败 / 暂无数据三种覆盖层。覆盖层状态先保存，视图存在时才显示；
 * 视图创建后默认显示“正在加载”。onDataInit 在 onActivityCreated 里调用，点击加载失败调用 onRenew
 */
public abstract class BaseUIFragment extends BaseFragment {

    /**
     * CONTENT hides every overlay; each of the other three shows exactly one.
     */
    private static final int CONTENT = 0, LOADING = 1, FAILED = 2, NOTHING = 3;

    /**
     * Only the initial value is LOADING; the field survives onDestroyView, so a recreated view
     * shows the last state set.
     */
    private int mState = LOADING;
    /**
     * Null or empty means the default string resource.
     */
    private String mNothingMsg;
    private View mLoading, mFailed;
    private TextView mNothing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_base_ui, container, false);
        View content = onCreateContentView(inflater);
        // A null content view leaves the content container empty, so only overlays can show.
        if (content != null) {
            ((ViewGroup) root.findViewById(R.id.base_ui_content)).addView(content,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mLoading = root.findViewById(R.id.base_ui_loading);
        mFailed = root.findViewById(R.id.base_ui_failed);
        mNothing = (TextView) root.findViewById(R.id.base_ui_nothing);
        mFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends in LOADING; the CONTENT state set by the first call is overwritten before
                // onRenew runs.
                setLoadFaildIndicator(false);
                setLoadingView(true);
                onRenew();
            }
        });
        // Applies whatever state was set before this view existed.
        applyState();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onDataInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes applyState a no-op until the next onCreateView, while mState keeps tracking calls.
        mLoading = mFailed = mNothing = null;
    }

    protected View onCreateContentView(LayoutInflater inflater) {
        return null;
    }

    /**
     * 首次加载，每次创建视图后调用一次
     */
    protected abstract void onDataInit();

    /**
     * 点击“加载失败”后重新加载
     */
    public abstract void onRenew();

    public void setLoadingView(boolean show) {
        setState(show ? LOADING : CONTENT);
    }

    public void setLoadFaildIndicator(boolean show) {
        // Hiding acts only when FAILED is current, so setLoadFaildIndicator(false) during LOADING
        // keeps the loading overlay.
        if (show || mState == FAILED) setState(show ? FAILED : CONTENT);
    }

    /**
     * 显示暂无数据，msg 为空时用默认文字
     */
    public void setNothing(String msg) {
        mNothingMsg = msg;
        // Kept for applyState, which rereads it on every state change.
        setState(NOTHING);
    }

    /**
     * true 显示暂无数据（默认文字），false 隐藏并显示内容
     */
    public void setNothing(boolean show) {
        if (show) {
            setNothing((String) null);
        } else {
            setState(CONTENT);
        }
    }

    private void setState(int state) {
        mState = state;
        applyState();
    }

    private void applyState() {
        if (mLoading == null) return;
        mLoading.setVisibility(mState == LOADING ? View.VISIBLE : View.GONE);
        mFailed.setVisibility(mState == FAILED ? View.VISIBLE : View.GONE);
        mNothing.setVisibility(mState == NOTHING ? View.VISIBLE : View.GONE);
        // The text is set on every apply, even while hidden; an empty message, as from
        // setNothing(""), picks the default resource.
        mNothing.setText(TextUtils.isEmpty(mNothingMsg) ? getString(R.string.base_nothing) : mNothingMsg);
    }
}
