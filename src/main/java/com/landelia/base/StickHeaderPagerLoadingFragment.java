/*
 * Loads a paged list inside a StickHeaderListFragment using the same per-type request rounds as
 * PagerLoadingWithBuilderFragment, but with no overlays and with load-more triggered by scrolling.
 * bindData adds the footer and a scroll listener that requests the next page when the last row
 * shows and no round is pending. mEnd stops those requests until a pull-down resets it. The
 * pull-down view belongs to the host and is attached through setSwipeLayout, so onRoundEnd
 * completes it only once one is set.
 */
package com.landelia.base;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.library.StickHeaderListFragment;
import com.landelia.widget.view.refreshview.AdoveView;
import com.landelia.widget.view.refreshview.FootRefreshView;
import com.landelia.widget.view.refreshview.VRefreshParent;

import java.util.ArrayList;
import java.util.List;

/**
 * 吸顶头部 ViewPager 里的分页列表，请求方式同 PagerLoadingWithBuilderFragment（没有覆盖层）。
 * 滚到最后一行时加载更多；下拉刷新用 Activity 共用的 VRefreshParent（setSwipeLayout）
 */
public abstract class StickHeaderPagerLoadingFragment<T> extends StickHeaderListFragment {

    public enum RefreshType {
        REFRESH_TYPE_DOWN, REFRESH_TYPE_UP
    }

    /**
     * Same role as in PagerLoadingWithBuilderFragment, except that failed gets no refresh type.
     */
    public static abstract class CallBack<E> {
        public abstract void success(SuccessResponse<List<E>> response, int builderType, RefreshType refreshType);

        public abstract void failed(ErrorResponse response);
    }

    /**
     * Cached per type including null results, so onCreateBuilder runs at most once per type for
     * this instance.
     */
    private SparseArray<GetBuilder> mBuilders = new SparseArray<>();
    private BaseHolderAdapter<T, ?> mAdapter;
    private VRefreshParent mRefreshParent;
    private FootRefreshView mFoot;
    private RefreshType mRefreshType = RefreshType.REFRESH_TYPE_DOWN;
    /**
     * mEnd: a load-more round returned nothing, which blocks scroll-triggered loads until the next
     * pull-down.
     */
    private boolean mReplaceNext, mDelivered, mLoaded, mEnd;
    /**
     * Decremented first in both callbacks, so only answered requests leave the count.
     */
    private int mPending;

    public abstract GetBuilder onCreateBuilder(int builderType);

    public abstract void onRequest(GetBuilder builder, int builderType, RefreshType refreshType);

    protected abstract BaseHolderAdapter<T, ?> onCreateAdapter();

    public int getBuilderCount(RefreshType refreshType) {
        return 1;
    }

    public int getBuilderType(int order, RefreshType refreshType) {
        return order;
    }

    public GetBuilder getBuilder(int builderType) {
        if (mBuilders.indexOfKey(builderType) < 0) {
            mBuilders.put(builderType, onCreateBuilder(builderType));
        }
        return mBuilders.get(builderType);
    }

    public BaseHolderAdapter<T, ?> getAdapter() {
        return mAdapter;
    }

    /**
     * 在创建列表时调用，返回值不使用
     */
    public View onCreateForeground(LayoutInflater inflater) {
        return null;
    }

    /**
     * 头部完全展开时列表的偏移（px）
     */
    public int getHeaderStartScrollPosition() {
        return 0;
    }

    @Override
    public void bindData() {
        onCreateForeground(LayoutInflater.from(getActivity()));
        mFoot = new FootRefreshView(getActivity());
        // The non-selectable footer shows load-more progress and the end state.
        getScrollView().addFooterView(mFoot.getRefreshView(), null, false);
        getScrollView().getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                ListView list = getScrollView();
                // The listener is on the view tree and can fire for any scroll, so only the
                // current, unfinished, idle, non-empty page loads. getCount includes headers and
                // the footer: 20 rows, 1 header and the footer give 22, and position 21 is the
                // footer.
                if (isMenuVisible() && !mEnd && mPending == 0 && mAdapter != null && mAdapter.getCount() > 0
                        && list.getLastVisiblePosition() >= list.getCount() - 1) {
                    request(RefreshType.REFRESH_TYPE_UP);
                }
            }
        });
    }

    // 列表头部由子类在 onViewCreated 里添加，之后才设置 adapter
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = onCreateAdapter();
        // A new adapter for each view, with mLoaded reset so onVisible loads the first page again.
        getScrollView().setAdapter(mAdapter);
        mLoaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Defers to onResume when the hint arrives first; isMenuVisible skips pages the pager
        // marks as not current.
        if (isResumed() && isMenuVisible()) onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMenuVisible()) onVisible();
    }

    /**
     * Loads the first page once per view; later visibility changes do nothing until
     * onActivityCreated resets mLoaded.
     */
    protected void onVisible() {
        if (!mLoaded) {
            mLoaded = true;
            request(RefreshType.REFRESH_TYPE_DOWN);
        }
    }

    /**
     * 页面被选中时调用：共用的下拉刷新改为刷新本页
     */
    public void setSwipeLayout(VRefreshParent parent) {
        mRefreshParent = parent;
        // Points the shared pull-down view at this page's list and replaces its listener, so the
        // page selected before stops getting refreshes.
        parent.getAdoveView().setScrollView(getScrollView());
        parent.getAdoveView().setOnRefreshListener(new AdoveView.OnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                request(RefreshType.REFRESH_TYPE_DOWN);
            }

            @Override
            public void onFootRefresh() {
                request(RefreshType.REFRESH_TYPE_UP);
            }
        });
    }

    /**
     * 默认：结果交给 setDataList
     */
    protected CallBack createCallBackForType(int builderType) {
        return new CallBack<T>() {
            @Override
            public void success(SuccessResponse<List<T>> response, int builderType, RefreshType refreshType) {
                setDataList(response.body());
            }

            @Override
            public void failed(ErrorResponse response) {
            }
        };
    }

    public void request(RefreshType refreshType) {
        // && binds before ||: load-more waits for pending requests, and any request is dropped
        // once detached.
        if (refreshType == RefreshType.REFRESH_TYPE_UP && mPending > 0 || getActivity() == null) {
            return;
        }
        mRefreshType = refreshType;
        mDelivered = false;
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            mReplaceNext = true;
            // A pull-down clears the end flag so scrolling can load more again.
            mEnd = false;
        } else if (mFoot != null) {
            // Only load-more shows progress in the footer.
            mFoot.onRefreshing();
        }
        int count = getBuilderCount(refreshType);
        for (int order = 0; order < count; order++) {
            int type = getBuilderType(order, refreshType);
            GetBuilder builder = getBuilder(type);
            if (builder == null) continue;
            onRequest(builder, type, refreshType);
            CallBack cb = createCallBackForType(type);
            if (cb != null) send(builder, type, refreshType, cb);
        }
        // Always called; it returns at once while requests are pending and otherwise ends a round
        // that sent nothing.
        onRoundEnd();
    }

    @SuppressWarnings("unchecked")
    private void send(GetBuilder builder, final int type, final RefreshType refreshType, final CallBack cb) {
        // This class is the fragment base, so the fallback reads T from the subclass's
        // StickHeaderPagerLoadingFragment<T>.
        final Class<?> entity = PagerLoadingWithBuilderFragment.entityClass(cb, CallBack.class, this, StickHeaderPagerLoadingFragment.class);
        mPending++;
        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<Object>() {
            @Override
            public Class<Object> getEntityClass() {
                return (Class<Object>) entity;
            }

            @Override
            public void onSuccess(SuccessResponse<List<Object>> response) {
                // Decremented before the activity check so the count cannot stay stuck after
                // detach.
                mPending--;
                if (getActivity() == null) return;
                cb.success(response, type, refreshType);
                onRoundEnd();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                mPending--;
                if (getActivity() == null) return;
                cb.failed(response);
                onRoundEnd();
            }
        });
    }

    // 所有请求都回来后停止刷新；加载更多没有带来数据就不再自动加载，直到下拉刷新
    private void onRoundEnd() {
        if (mPending > 0) return;
        if (mRefreshParent != null) mRefreshParent.getAdoveView().onHeadRefreshComplete();
        // For example, a load-more over two types that both return empty lists leaves mDelivered
        // false and sets mEnd.
        if (mRefreshType == RefreshType.REFRESH_TYPE_UP && !mDelivered) mEnd = true;
        // Runs after every round; a pull-down passes false, which resets the footer.
        if (mFoot != null) mFoot.onRefreshFinish(mEnd);
    }

    /**
     * 下拉后的第一次替换列表，其余追加
     */
    public void setDataList(List<T> list) {
        if (list == null) list = new ArrayList<>();
        if (mReplaceNext) {
            // Touches neither overlays nor animations; onRoundEnd handles those after the
            // callback.
            mAdapter.setDatas(list);
        } else {
            mAdapter.addToDatas(list);
        }
        mReplaceNext = false;
        // Once any response of the round has items, the flag stays true and blocks mEnd.
        mDelivered |= !list.isEmpty();
    }
}
