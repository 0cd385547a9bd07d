/*
 * Pages through the gift list, filtered by an optional "key" argument, and shows it with
 * LiBaoGetListAdapter. onCreateBuilder builds the first request with the logged-in user's uid.
 * onRequest resets to page 1 with a fresh uid on pull-down, or moves the page forward on pull-up,
 * and the failure callback steps the page back. onResume starts a pull-down on every resume after
 * the first, so the list reloads whenever the user comes back to it.
 */
package com.landelia.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.game.adapter.LiBaoGetListAdapter;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.user.UserManager;

import java.util.List;

public class NewLiBaoFragment extends PagerLoadingWithBuilderFragment<LiBaoBean> implements View.OnClickListener {


    /**
     * Sent as the uid parameter; it stays empty when no user is logged in at the time
     * onCreateBuilder runs.
     */
    private String mUid = "";
    /**
     * Used only as the starting page in onCreateBuilder; later paging changes the builder's "page"
     * value, not this field.
     */
    private int page; //Builder 的page

    private LiBaoGetListAdapter liBaoListAdapter;
    private String mKey;

    private static final String TAG = "NewLiBaoFragment";
    /**
     * Makes the first onResume skip the pull-down; only later resumes reload.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mKey = getArguments().getString("key");

        }
        page = 1;//列表初始化一定要设置一次



    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater) {


        return super.onCreateContentView(inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            super.onPullDown();
        } else {
            isFirst = false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        if (UserManager.getInstance().checkLogin()) {
            mUid = UserManager.getInstance().getUser().getUid();
        }
        // With a search key the request also sends key_word; otherwise the parameters are the same
        // without it, both asking for 20 rows per page.
        if (!TextUtils.isEmpty(mKey)) {
            gameBuilder.baseUrl("https://api.example/v3/").method("gift/gl")
                    .put("status", "0")
                    .put("order", "desc")
                    .put("order_column", "id")
                    .put("commend", "0")
                    .put("key_word", mKey)
                    .put("page", page)
                    .put("uid", mUid)
                    .put("list_rows", "20");

        } else {

            gameBuilder.baseUrl("https://api.example/v3/").method("gift/gl")
                    .put("status", "0")
                    .put("order", "desc")
                    .put("order_column", "id")
                    .put("commend", "0")
                    .put("page", page)
                    .put("uid", mUid)
                    .put("list_rows", "20");
        }


        return gameBuilder;
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();

    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
    }


    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // A pull-down reads the user again, so a login or logout since the last request changes
        // the uid sent, and restarts at page 1; a pull-up moves the page forward, for example from
        // 2 to 3.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {

            if (UserManager.getInstance().getUser() != null) {
                String uid = UserManager.getInstance().getUser().getUid();
                builder.put("uid", uid);
                builder.put("page", 1);

            } else {
                builder.put("uid", "");
                builder.put("page", 1);
            }

        } else {

            int page = builder.getInt("page") + 1;
            builder.put("page", page);
        }
    }

    @Override
    protected BaseHolderAdapter<LiBaoBean, ?> onCreateAdapter() {


        // The adapter is also kept in a field, besides being returned to the base class.
        liBaoListAdapter = new LiBaoGetListAdapter(getContext());

        return liBaoListAdapter;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<LiBaoBean>() {
            @Override
            public void success(SuccessResponse<List<LiBaoBean>> response, int builderType, RefreshType REFRESH_TYPE) {
                //设置adaper
                setList(response.body());
            }

            @Override
            public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {
                // Steps the page back so the next pull-up asks for the failed page again, then
                // shows the failure as the default callback does.
                GetBuilder builder = getBuilder(builderType);
                if (builder.getInt("page") > 1) {
                    builder.put("page", builder.getInt("page") - 1);
                }
                NewLiBaoFragment.super.createCallBackForType(builderType).failed(response, REFRESH_TYPE);
            }
        };
    }
}
