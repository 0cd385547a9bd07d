/*
 * Sends one list request per builder type in each round and merges the results into one adapter.
 * request asks getBuilderCount and getBuilderType which types to load, takes each GetBuilder from
 * the cache, lets onRequest set it up, and sends it with the CallBack from createCallBackForType.
 * mPending counts requests in flight. When it reaches zero, onRoundEnd stops the animations and
 * marks the end of the list if a load-more round delivered nothing. entityClass chooses the class
 * each JSON item is parsed into from the generic arguments.
 */
package com.landelia.base;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 用 GetBuilder 分页的列表。每种 builderType 的 GetBuilder 第一次用到时由 onCreateBuilder 创建并缓存（页码存在里面），
 * 每次发送前 onRequest 设置页码，结果交给 createCallBackForType 的 CallBack。下拉后第一次 setList 替换列表，其余追加。
 * 页面第一次可见时（onVisible）加载第一页
 */
public abstract class PagerLoadingWithBuilderFragment<T> extends ListViewRefreshFragment {

    public enum RefreshType {
        REFRESH_TYPE_DOWN, REFRESH_TYPE_UP
    }

    /**
     * The type argument E of a concrete subclass is what entityClass reads to choose the parse
     * class.
     */
    public static abstract class CallBack<E> {
        public abstract void success(SuccessResponse<List<E>> response, int builderType, RefreshType refreshType);

        public abstract void failed(ErrorResponse response, RefreshType refreshType);
    }

    /**
     * Keyed by builder type; a cached null means onCreateBuilder declined that type, and it is not
     * asked again.
     */
    private SparseArray<GetBuilder> mBuilders = new SparseArray<>();
    private BaseHolderAdapter<T, ?> mAdapter;
    private View mHeadView;
    private RefreshType mRefreshType = RefreshType.REFRESH_TYPE_DOWN;
    /**
     * mReplaceNext: the next setList replaces rows; mDelivered: some response this round had
     * items; mLoaded: the first page was requested for the current view.
     */
    private boolean mReplaceNext, mDelivered, mLoaded;
    /**
     * Incremented before execute and decremented first thing in both callbacks, even when the
     * activity is gone, so it cannot stay above zero.
     */
    private int mPending;

    public abstract GetBuilder onCreateBuilder(int builderType);

    public abstract void onRequest(GetBuilder builder, int builderType, RefreshType refreshType);

    protected abstract BaseHolderAdapter<T, ?> onCreateAdapter();

    /**
     * One builder per round by default; with getBuilderType the types run 0 to count-1.
     */
    public int getBuilderCount(RefreshType refreshType) {
        return 1;
    }

    public int getBuilderType(int order, RefreshType refreshType) {
        return order;
    }

    /**
     * 缓存的 GetBuilder，可能为 null（onCreateBuilder 返回 null 时这一类不请求）
     */
    public GetBuilder getBuilder(int builderType) {
        // Uses indexOfKey rather than a null check so a null result is cached too;
        // onCreateBuilder(2) returning null is called only once.
        if (mBuilders.indexOfKey(builderType) < 0) {
            mBuilders.put(builderType, onCreateBuilder(builderType));
        }
        return mBuilders.get(builderType);
    }

    public BaseHolderAdapter<T, ?> getAdapter() {
        return mAdapter;
    }

    /**
     * 在 super.onViewCreated 之前调用，作为列表头部
     */
    public void setHeadView(View header) {
        mHeadView = header;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Older ListView versions accept headers only before setAdapter, which is why the header
        // goes first.
        super.onViewCreated(view, savedInstanceState);
        if (mHeadView != null) {
            addHeaderView(mHeadView);
        }
        mAdapter = onCreateAdapter();
        setAdapter(mAdapter);
        // Reset so a recreated view loads its first page again on the next onVisible.
        mLoaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onResume; the resumed check leaves that case to onResume, and
        // isMenuVisible filters out pages the pager has marked as not current.
        if (isResumed() && isMenuVisible()) onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMenuVisible()) onVisible();
    }

    /**
     * 每次可见时调用；只在第一次加载第一页
     */
    protected void onVisible() {
        if (!mLoaded) {
            mLoaded = true;
            // The loading overlay covers only this first request.
            setLoadingView(true);
            request(RefreshType.REFRESH_TYPE_DOWN);
        }
    }

    /**
     * Empty because loading is driven by visibility instead of onActivityCreated.
     */
    @Override
    protected void onDataInit() {
    }

    @Override
    public void onRenew() {
        request(RefreshType.REFRESH_TYPE_DOWN);
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        request(RefreshType.REFRESH_TYPE_DOWN);
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        request(RefreshType.REFRESH_TYPE_UP);
    }

    /**
     * 默认：结果交给 setList；失败时若 onFaild 没处理，有数据就显示列表，空结果或被拒显示暂无数据，其它显示加载失败
     */
    protected CallBack createCallBackForType(final int builderType) {
        // This anonymous CallBack<T> keeps T as a type variable, so entityClass falls back to the
        // fragment's own type argument.
        return new CallBack<T>() {
            @Override
            public void success(SuccessResponse<List<T>> response, int builderType, RefreshType refreshType) {
                setList(response.body());
            }

            @Override
            public void failed(ErrorResponse response, RefreshType refreshType) {
                // The subclass gets first say, and only unhandled failures change the overlay.
                if (!onFaild(response, getBuilder(builderType), refreshType)) {
                    showFailed(response, mAdapter);
                }
                setCompeleteRefresh();
            }
        };
    }

    /**
     * 默认 CallBack 失败时先调用；返回 true 表示已处理
     */
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType refreshType) {
        return false;
    }

    public void request(RefreshType refreshType) {
        // 还有请求没回来时不再加载更多
        if (refreshType == RefreshType.REFRESH_TYPE_UP && mPending > 0 || getActivity() == null) {
            return;
        }
        // Read by onRoundEnd when the last response arrives; a pull-down during a pending round
        // overwrites it.
        mRefreshType = refreshType;
        mDelivered = false;
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            // Set only on pull-down; a load-more keeps a replace flag left unconsumed by an
            // earlier pull-down.
            mReplaceNext = true;
        }
        int count = getBuilderCount(refreshType);
        for (int order = 0; order < count; order++) {
            int type = getBuilderType(order, refreshType);
            GetBuilder builder = getBuilder(type);
            // A type with a null builder is skipped.
            if (builder == null) continue;
            onRequest(builder, type, refreshType);
            CallBack cb = createCallBackForType(type);
            // A null CallBack also skips sending for that type.
            if (cb != null) send(builder, type, refreshType, cb);
        }
        // Nothing was sent, for example because every builder was null, so the round ends here and
        // the overlay is settled from the current rows.
        if (mPending == 0) {
            onRoundEnd();
            if (mAdapter == null || mAdapter.getCount() == 0) {
                setNothing("");
            } else {
                setLoadingView(false);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void send(GetBuilder builder, final int type, final RefreshType refreshType, final CallBack cb) {
        // Resolved before sending; a subclass of PagerLoadingWithBuilderFragment<Item> using the
        // default callback gets Item.
        final Class<?> entity = entityClass(cb, CallBack.class, this, PagerLoadingWithBuilderFragment.class);
        mPending++;
        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<Object>() {
            @Override
            public Class<Object> getEntityClass() {
                return (Class<Object>) entity;
            }

            @Override
            public void onSuccess(SuccessResponse<List<Object>> response) {
                // Decremented before the activity check so a detached fragment never leaves
                // mPending stuck.
                mPending--;
                if (getActivity() == null) return;
                cb.success(response, type, refreshType);
                // Runs after every response but returns early until the last one of the round has
                // arrived.
                onRoundEnd();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                mPending--;
                if (getActivity() == null) return;
                cb.failed(response, refreshType);
                onRoundEnd();
            }
        });
    }

    // 所有请求都回来后停止刷新动画；加载更多没有带来数据时底部显示没有更多
    private void onRoundEnd() {
        if (mPending > 0) return;
        setCompeleteRefresh();
        // For example, a load-more over two types where both pages are empty leaves mDelivered
        // false, and the footer shows the end.
        if (mRefreshType == RefreshType.REFRESH_TYPE_UP && !mDelivered) {
            setLoadFaild();
        }
        setCompeleteLoading();
    }

    /**
     * 下拉后的第一页替换列表，其余追加
     */
    public void setList(List<T> list) {
        // Null counts as an empty page; in replace mode it clears the rows.
        if (list == null) list = new ArrayList<>();
        if (mReplaceNext) {
            mAdapter.setDatas(list);
        } else {
            mAdapter.addToDatas(list);
        }
        // Cleared after the first delivery so the other types of the same pull-down round append.
        mReplaceNext = false;
        // Once any response in the round has items, the flag stays true.
        mDelivered |= !list.isEmpty();
        setCompeleteRefresh();
        if (mAdapter.getCount() == 0) {
            setNothing("");
        } else {
            setLoadingView(false);
        }
    }

    /**
     * JSON 元素类型：CallBack 的类型参数，是类型变量时用 Fragment 的类型参数
     */
    static Class<?> entityClass(Object cb, Class<?> cbBase, Object fragment, Class<?> fragmentBase) {
        // The callback's own argument is tried first; null means it is not a concrete class, such
        // as a type variable.
        Class<?> c = typeArgument(cb.getClass(), cbBase);
        if (c == null) c = typeArgument(fragment.getClass(), fragmentBase);
        return c == null ? Object.class : c;
    }

    private static Class<?> typeArgument(Class<?> c, Class<?> base) {
        // Climbs until c is the direct subclass of base; if base is never reached, the climb
        // passes Object and c becomes null.
        while (c != null && c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        // A raw subclass, such as one extending CallBack without type arguments, has no
        // ParameterizedType and yields null.
        if (c == null || !(c.getGenericSuperclass() instanceof ParameterizedType)) return null;
        Type t = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        // A parameterized argument such as List<String> is reduced to its raw class List.
        if (t instanceof ParameterizedType) t = ((ParameterizedType) t).getRawType();
        // A type variable or wildcard is not a Class, so null triggers the caller's fallback.
        return t instanceof Class ? (Class<?>) t : null;
    }
}
