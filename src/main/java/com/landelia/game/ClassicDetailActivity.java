package com.landelia.game;

import android.os.Bundle;

import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.bzhttp.request.GetBuilder;

/**
 * 全部游戏 / 最热游戏：extras title、order（"new" 按更新时间，"hot" 按下载量）
 */
public class ClassicDetailActivity extends ActionBarFragmentActitity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        addFragment(new OrderListFragment());
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle(getIntent().getStringExtra("title"));
    }

    public static class OrderListFragment extends PagerLoadingGameListFragment {

        @Override
        public GetBuilder onCreateBuilder(int builderType) {
            String order = getActivity().getIntent().getStringExtra("order");
            return new GetBuilder().baseUrl("http://api.example/v3/").method("game/l")
                    .put("order", "desc").put("commend", 1).put("page", 1)
                    .put("order_column", "hot".equals(order) ? "downs" : "ll_retime");
        }

        @Override
        public void onRequest(GetBuilder builder, int builderType, PagerLoadingWithBuilderFragment.RefreshType refreshType) {
            if (refreshType == PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_DOWN) {
                builder.put("page", 1);
            } else {
                builder.put("page", builder.getInt("page") + 1);
            }
        }

        @Override
        protected boolean onFaild(ErrorResponse response, GetBuilder builder, PagerLoadingWithBuilderFragment.RefreshType refreshType) {
            if (builder.getInt("page") > 1) {
                builder.put("page", builder.getInt("page") - 1);
            }
            return false;
        }
    }
}
