/*
 * Shows a game list whose sort order comes from the launching intent. The action bar title is read
 * from extra "title", and OrderListFragment adds an order_column parameter to the request built by
 * XinYouFragmentNew.
 */
package com.landelia.game;

import android.os.Bundle;

import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.game.fragment.XinYouFragmentNew;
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

    public static class OrderListFragment extends XinYouFragmentNew {

        @Override
        public GetBuilder onCreateBuilder(int builderType) {
            String order = getActivity().getIntent().getStringExtra("order");
            // "hot" sorts by downs; any other value, including a missing extra, sorts by
            // ll_retime.
            return super.onCreateBuilder(builderType).put("order_column", "hot".equals(order) ? "downs" : "ll_retime");
        }
    }
}
