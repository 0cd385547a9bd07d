/*
 * Shows category entries in a grid backed by a list data source from GameDataFac. On data init it
 * sets the swipe layout to NONE_BOTH and requests the list once. The success callback fills a
 * lazily created ClassicAdapter, and both callbacks clear the loading view. A header view adds two
 * buttons that open ClassicDetailActivity with an order key and a title.
 */
package com.landelia.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.landelia.R;
import com.landelia.base.GridViewFragment;
import com.landelia.dao.DataListDao;
import com.landelia.game.ClassicDetailActivity;
import com.landelia.game.adapter.ClassicAdapter;
import com.landelia.game.bean.ClassicBean;
import com.landelia.game.dao.GameDataFac;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.ui.custom.SwipeLayout;

import java.util.List;

public class FenLeiFragment extends GridViewFragment {

    /**
     * Created in onCreate, so it exists before onDataInit calls request().
     */
    DataListDao<ClassicBean> dao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dao = GameDataFac.createFenLei(getActivity());
    }

    private ClassicAdapter mAdapter;

    @Override
    public void onRenew() {
    }

    @Override
    protected void onDataInit() {
        this.setMode(SwipeLayout.Mode.NONE_BOTH);
        this.request();
    }

    private void setAdapter(List<ClassicBean> result) {
        // The adapter is created and attached only on the first result; later results just replace
        // its list.
        if (mAdapter == null) {
            mAdapter = new ClassicAdapter(this.getActivity());
            this.setAdapter(mAdapter);
        }
        mAdapter.setClassicList(result);
    }

    private void request() {
        OnHttpRequest<List<ClassicBean>> result = new OnHttpRequest<List<ClassicBean>>() {
            @Override
            public void onSuccess(SuccessResponse<List<ClassicBean>> response) {
                // A null body leaves the current grid untouched but still hides the loading view
                // below.
                if (response.body() != null) {
                    FenLeiFragment.this.setAdapter(response.body());
                }
                FenLeiFragment.this.setLoadingView(false);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                FenLeiFragment.this.setLoadingView(false);
            }
        };
         dao.requestList(result, true);
    }

    @Override
    protected View onCreateHeadView(LayoutInflater inflater) {
        View head;
        head = inflater.inflate(R.layout.grid_classic_head, null);
        head.findViewById(R.id.classic_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityOrder("new", "全部游戏");
            }
        });
        head.findViewById(R.id.classic_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityOrder("hot", "最热游戏");
            }
        });
        return head;
    }

    /**
     * Both header buttons go through here; "new" or "hot" travels as the "order" extra with the
     * matching title as "title".
     */
    private void startActivityOrder(String order, String title) {
        Intent intent = new Intent(getActivity(), ClassicDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("order", order);
        startActivity(intent);

    }
}
