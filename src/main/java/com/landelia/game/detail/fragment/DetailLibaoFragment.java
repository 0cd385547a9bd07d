/*
 * Shows a paged list of gift packs for one game. The game id comes from the hosting activity's
 * "id" intent extra. onCreateBuilder builds the fixed query once. onRequest then adjusts the uid
 * and page fields before each load. On failure the page is rolled back, so a retry asks for the
 * same page again.
 */
package com.landelia.game.detail.fragment;

import android.util.Log;

import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.StickHeaderPagerLoadingFragment;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.game.adapter.LiBaoGetListAdapter;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.user.UserManager;

import java.util.List;

public class DetailLibaoFragment extends StickHeaderPagerLoadingFragment<LiBaoBean> {

    private static final String TAG = "DetailLibaoFragment";
    private List<LiBaoBean> body;
    private LiBaoGetListAdapter mLiBaoGetListAdapter;

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        // Reads the game id from the activity's intent, so the fragment must be attached to an
        // activity that passes "id".
        String id = getActivity().getIntent().getStringExtra("id");
        GetBuilder builder = new GetBuilder();
        builder.baseUrl("https://api.gateway.example/v3/");
        builder.method("gift/gl");
        builder.put("status", 0);
        builder.put("order", "asc");
        builder.put("order_column", "id");
        builder.put("commend", 0);
        builder.put("list_rows", 10);
        builder.put("game_id",id);
        return builder;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // A logged-in user's uid is added to each request. It is removed again after logout so
        // that a stale uid is not sent.
        if (UserManager.getInstance().checkLogin()) {
            String uid = UserManager.getInstance().getUser().getUid();
            builder.put("uid", uid);
        } else {
            builder.remove("uid");
        }
        // A pull-down refresh restarts at page 1. Any other refresh type asks for the next page.
        if (RefreshType.REFRESH_TYPE_DOWN == refreshType) {
            builder.put("page", 1);

        } else {
            // For example, if the last load used page 2, this request asks for page 3.
            int page = builder.getInt("page");
            page += 1;
            builder.put("page", page);
        }
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume: ");
        super.onResume();
    }



    @Override
    protected BaseHolderAdapter<LiBaoBean, ?> onCreateAdapter() {
        mLiBaoGetListAdapter = new LiBaoGetListAdapter(getContext());
        return mLiBaoGetListAdapter;
    }


    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<LiBaoBean>() {
            @Override
            public void success(SuccessResponse<List<LiBaoBean>> response, int builderType, RefreshType refreshType) {
                // The latest page body is kept in a field and handed to the base class's list.
                body = response.body();
                setDataList(body);
            }

            @Override
            public void failed(ErrorResponse response) {
                // Undoes the increment from onRequest. If page 3 fails, the builder goes back to
                // 2, so the next load-more asks for page 3 again.
                GetBuilder builder = getBuilder(builderType);
                int page = builder.getInt("page");
                // Page 1 is never decremented, so the counter never drops below 1.
                if (page > 1) {
                    page--;
                    builder.put("page", page);
                }
            }
        };
    }
}
