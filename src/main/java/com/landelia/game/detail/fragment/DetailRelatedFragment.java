/*
 * Shows a game's related tab: similar games, up to three news items, and the date, version and
 * developer labels. bindData sends two independent requests, keyed by the activity's "id" extra.
 * setData fills the text labels from a GameDetailBean. The developer link passes that bean's
 * developers value on to a developer page.
 */
package com.landelia.game.detail.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.library.StickHeaderScrollViewFragment;
import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.game.bean.GameDetailBean;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.game.bean.GameStrategy;
import com.landelia.game.detail.adapter.DetailOtherAdapter;
import com.landelia.game.detail.adapter.DetailStrategyAdapter;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.ui.custom.AutoLineView;

import java.util.List;

public class DetailRelatedFragment extends StickHeaderScrollViewFragment {
    private GameDetailBean mGameDetail;
    private View mModuleNews;
    private AutoLineView mInformationList;
    private TextView mDate, mVersion, mDev;
    private AutoLineView mSameList;

    /**
     * Both requests use the same id and finish in any order. Each callback checks that the
     * activity is still attached before binding.
     */
    @Override
    public void bindData() {

        String id = getActivity().getIntent().getStringExtra("id");

        GetBuilder builder = new GetBuilder()
                .baseUrl("https://api.gateway.example/v3/")
                .method("game/odg")
                .put("page", 1)
                .put("game_id", id)
                .put("list_rows", 10);
        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<GameInfoBean>() {

            @Override
            public void onSuccess(SuccessResponse<List<GameInfoBean>> response) {
                // Late responses after detachment are dropped, so no adapter is built without a
                // context.
                if (getActivity() == null)
                    return;

                mSameList.setAdapter(new DetailOtherAdapter(getActivity(), response.body()));
            }

            @Override
            public void onFailed(ErrorResponse response) {
                Log.e("", "");
            }
        });


        // 相关资讯
        GetBuilder strategyBuilder = new GetBuilder()
                .baseUrl("https://api.gateway.example/v3/")
                .method("news/l")
                .put("status", 0)
                .put("page", 1)
                .put("game_id", id)
                .put("list_rows", 3);
        // Asks for the first page of news, 3 rows, so at most three items appear.
        BzHttp.create(getActivity()).list(strategyBuilder).execute(new HibernateListCallback<GameStrategy>() {

            @Override
            public void onSuccess(SuccessResponse<List<GameStrategy>> response) {
                if (getActivity() == null)
                    return;
                mInformationList.setAdapter(new DetailStrategyAdapter(getActivity(), response.body()));
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // A failed news request hides the whole news module instead of leaving an empty
                // list.
                mModuleNews.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public ScrollView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only assigns views and the developer link. The labels stay empty until setData runs.
        ScrollView contentView = (ScrollView) inflater.inflate(R.layout.fragment_detail_related, null);
        mDate = (TextView) contentView.findViewById(R.id.detail_related_date);
        mInformationList = (AutoLineView) contentView.findViewById(R.id.detail_related_information_list);
        mSameList = (AutoLineView) contentView.findViewById(R.id.detail_related_same_list);
        mVersion = (TextView) contentView.findViewById(R.id.detail_related_version);
        mDev = (TextView) contentView.findViewById(R.id.detail_related_developer);
        mModuleNews = contentView.findViewById(R.id.detail_related_module_news);
        contentView.findViewById(R.id.detail_related_developer_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mGameDetail at click time, so it uses whichever bean setData stored most
                // recently.
                ActivityHelper.startGameDeveloperActivity(getActivity(), mGameDetail.getDevelopers());
            }
        });
        return contentView;
    }

    /**
     * Stores the bean and writes the labels at once.
     */
    public void setData(GameDetailBean game) {
        mGameDetail = game;
        init();
    }

    /**
     * Needs createView to have run first, because the label fields are assigned there.
     */
    private void init() {
        // Each label is a fixed prefix followed by the bean value. A null value is appended as the
        // text "null".
        mDate.setText("更新时间：" + mGameDetail.getDate());
        mVersion.setText("版本信息：" + mGameDetail.getVersion());
        mDev.setText("厂商来源：" + mGameDetail.getDevelopers());
    }
}
