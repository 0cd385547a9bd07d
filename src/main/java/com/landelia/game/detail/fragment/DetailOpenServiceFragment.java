/*
 * Lists a game's upcoming server openings, 20 per page. The game id comes from the hosting
 * activity's "id" intent extra. Paging is kept in the builder's "page" field: refreshes reset it,
 * load-more raises it, and failures roll it back.
 */
package com.landelia.game.detail.fragment;

import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.StickHeaderPagerLoadingFragment;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.game.detail.adapter.DetailLiBaoOpenServiceAdapter;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.util.List;

public class DetailOpenServiceFragment extends StickHeaderPagerLoadingFragment<GameInfoBean> {

    @Override
    public GetBuilder onCreateBuilder(int builderType) {

        // The fragment must sit in an activity whose intent carries "id". Otherwise the game_id
        // sent is null.
        String id = getActivity().getIntent().getStringExtra("id");

        GetBuilder builder = new GetBuilder()
                .baseUrl("https://api.gateway.example/v3/")
                .method("start/ns")
                .put("game_id", id)
                .put("flag_type", 0)
                .put("list_rows", 20)
                .put("page", 1);
        return builder;
    }


    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {

        // A pull-down refresh goes back to page 1. Any other type moves forward one page.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {

            builder.put("page", 1);

        } else {
            // For example, after page 1 has loaded, this asks for page 2.
            int page = builder.getInt("page");
            page++;
            builder.put("page", page);
        }
    }


    @Override
    protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
        return new DetailLiBaoOpenServiceAdapter(getContext());
    }



    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<GameInfoBean>() {
            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType refreshType) {
                setDataList(response.body());
            }

            @Override
            public void failed(ErrorResponse response) {
                // Steps back the page that onRequest advanced, so the failed page is requested
                // again next time.
                GetBuilder builder = getBuilder(builderType);
                int page = builder.getInt("page");

                // The counter never goes below 1.
                if (page > 1) {
                    page--;
                    builder.put("page", page);
                }
            }
        };
    }
}
