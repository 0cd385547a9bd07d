/*
 * Shows a paged list of comments for the game whose id comes from the host activity's "id" intent
 * extra, in a pinned-section list under a sticky header. Its overrides supply the request builder
 * for each builder type, set the page before each request, and give a callback that shows results
 * or rolls the page back on failure. Selecting a tab in the comment adapter clears the rows and
 * stores the tab index in mBuilderType. It then reloads from page 1 using that type. The praise
 * requests all report to praisecallback.
 */
package com.landelia.game.detail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landelia.R;
import com.landelia.apps.AppUtils;
import com.landelia.apps.DisplayUtils;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.StickHeaderPagerLoadingFragment;
import com.landelia.game.bean.CommentBean;
import com.landelia.game.bean.GamePaiseBean;
import com.landelia.game.detail.adapter.CommentAdapter;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.ui.custom.MyTabHost;
import com.landelia.user.UserManager;
import com.landelia.widget.view.PinnedSectionListView;

import java.util.List;

public class DetailCommentFragment extends StickHeaderPagerLoadingFragment<CommentBean> {

    private View mForeGround;

    private MyTabHost mTab;
    private int mBuilderType;
    private View mDoGood;
    private View mDoBad;

    private TextView mGood;
    private TextView mBad;
    private ProgressBar mProgress;

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        // Every builder carries game_id and starts at page 1. uid is added only when a user is
        // logged in.
        GetBuilder builder = new GetBuilder();
        builder.baseUrl("https://api.gateway.example/v3/").method("comment/l");

        if (UserManager.getInstance().checkLogin()) {
            builder.put("uid", UserManager.getInstance().getUser().getWww_uid());
        }
        String id = getActivity().getIntent().getStringExtra("id");
        builder.put("game_id", id);
        builder.put("page", 1);
        // Only type 1 adds phone_model. Tab index 0, for example, sends the request without it.
        switch (builderType) {
            case 1:
                builder.put("phone_model", AppUtils.getPhone_model());
                break;
        }
        return builder;
    }

    @Override
    public int getBuilderType(int order, RefreshType refreshType) {
        // Ignores both arguments and returns the last selected tab index, which is 0 until a tab
        // is chosen.
        return mBuilderType;
    }

    @Override
    public ListView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PinnedSectionListView pinnedListView = new PinnedSectionListView(getActivity());
        pinnedListView.setHorizontalScrollBarEnabled(false);
        pinnedListView.setVerticalScrollBarEnabled(false);
        // Pinned section headers stop 80dp (70 + 10) below the top, converted to pixels for this
        // screen.
        pinnedListView.setPinMarginTop(DisplayUtils.dip2px(getActivity(), 70 + 10));
        pinnedListView.setDivider(null);
        pinnedListView.setDelegateOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int top;
                // A result of -1 means no section header is visible. Otherwise the child index is
                // relative to the first visible row: a section at 12 with first visible item 10 is
                // child 2.
                int firstVisibleSectionPosition = pinnedListView.findFirstVisibleSectionPosition(firstVisibleItem, visibleItemCount);
                if (firstVisibleSectionPosition > -1) {
                    View selection = view.getChildAt(firstVisibleSectionPosition - firstVisibleItem);
                    top = selection.getTop();
                    if (top < DisplayUtils.dip2px(getActivity(), 70 + 10)) {
                        mForeGround.setVisibility(View.GONE);
                    } else {
                        mForeGround.setVisibility(View.GONE);
                    }
                } else {
                    mForeGround.setVisibility(View.GONE);
                }
            }
        });
        return pinnedListView;
    }

    @Override
    public View onCreateForeground(LayoutInflater inflater) {
        // The inflated view is kept in mForeGround so the scroll listener can change its
        // visibility.
        mForeGround = inflater.inflate(R.layout.fragment_comment_foreground, null);
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Posts a "good" vote for this game to game/g, and adds uid only when a user is logged in.
     */
    private void doGood() {
        PostFormBuilder builder = new PostFormBuilder("https://api.gateway.example/v3/", "game/g");
        String id = getActivity().getIntent().getStringExtra("id");
        builder.put("game_id", id);
        builder.put("good_type", "good");
        if (UserManager.getInstance().checkLogin()) {
            builder.put("uid", UserManager.getInstance().getUser().getWww_uid());
        }
        BzHttp.create(getActivity()).post(builder).execute(praisecallback);
    }

    /**
     * Same request as doGood but with good_type "bad". It reports to the same shared callback.
     */
    private void doBad() {
        PostFormBuilder builder = new PostFormBuilder("https://api.gateway.example/v3/", "game/g");
        String id = getActivity().getIntent().getStringExtra("id");
        builder.put("game_id", id);
        builder.put("good_type", "bad");
        if (UserManager.getInstance().checkLogin()) {
            builder.put("uid", UserManager.getInstance().getUser().getWww_uid());
        }
        BzHttp.create(getActivity()).post(builder).execute(praisecallback);
    }

    /**
     * Fetches the praise data for this game from game/gt, sending only game_id and no user id.
     */
    private void requestPraise() {
        GetBuilder builder = new GetBuilder().baseUrl("https://api.gateway.example/v3/").method("game/gt");
        String id = getActivity().getIntent().getStringExtra("id");
        builder.put("game_id", id);
        BzHttp.create(getActivity()).get(builder).execute(praisecallback);
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // Loading upward advances the stored page, for example from 3 to 4. Any other refresh
        // restarts at page 1.
        if (refreshType == RefreshType.REFRESH_TYPE_UP) {
            int page = builder.getInt("page") + 1;
            builder.put("page", page);
        } else {
            builder.put("page", 1);
        }
    }

    @Override
    protected BaseHolderAdapter<CommentBean, ?> onCreateAdapter() {
        CommentAdapter commentAdapter = new CommentAdapter(getActivity(), this, getScrollView());
        commentAdapter.setOnTabSelectListener(new MyTabHost.OnTabSelectedListener() {
            @Override
            public void onTabSelect(View v, int position) {
                // The old tab's rows are cleared first so they are not shown under the new tab.
                // mBuilderType must be set before request so that getBuilderType returns the new
                // type.
                getAdapter().setDatas(null);
                mBuilderType = position;
                request(RefreshType.REFRESH_TYPE_DOWN);
            }
        });
        return commentAdapter;
    }

    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<CommentBean>() {
            @Override
            public void success(SuccessResponse<List<CommentBean>> response, int builderType, RefreshType REFRESH_TYPE) {
                List<CommentBean> body = response.body();
                setDataList(body);
            }

            @Override
            public void failed(ErrorResponse response) {
                Log.e("", "");
                // Undoes the page advance from onRequest so the next upward load asks for the same
                // page again. For example, a failed page 4 sets the page back to 3, while page 1
                // is left as is. The builder is looked up by the builderType captured when this
                // callback was created.
                int page = getBuilder(builderType).getInt("page");
                if (page > 1) {
                    getBuilder(builderType).put("page", page - 1);
                }
            }
        };
    }

    @Override
    public int getHeaderStartScrollPosition() {
        // The header starts scrolling after 96.666dp, converted to pixels.
        return DisplayUtils.dip2px(getActivity(), 96.666F);
    }

    /**
     * Shared by doGood, doBad and requestPraise. A success response is ignored, and a failure
     * shows the server message only while isMenuVisible() is true.
     */
    HibernateCallback<GamePaiseBean> praisecallback = new HibernateCallback<GamePaiseBean>() {
        @Override
        public void onSuccess(SuccessResponse<GamePaiseBean> response) {
        }

        @Override
        public void onFailed(ErrorResponse response) {
            if (isMenuVisible()) {
                Toast.makeText(getActivity(), response.msg(), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
