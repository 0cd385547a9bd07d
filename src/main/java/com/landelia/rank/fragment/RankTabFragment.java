/*
 * Builds a tabbed pager of game rankings from a configuration fetched from the boxset/gl endpoint.
 * initData runs from onCreate and again from onRenew. For each returned entry with value 1 and
 * column_id 1, 2 or 3, it adds a text tab and the matching list fragment in the same step. The
 * tabs and the fragments list therefore stay in the same order. getItem and getCount read only
 * that list, and notifyDataSetChanged makes the pager pick up the new entries.
 */
package com.landelia.rank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.landelia.base.BasePagerSrollIndicatorFragment;
import com.landelia.base.BaseUIFragment;
import com.landelia.game.bean.RankTabHeaderBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.util.ArrayList;
import java.util.List;

public class RankTabFragment extends BasePagerSrollIndicatorFragment {
    /**
     * Pager pages in tab order, so index i backs the i-th tab added by addTextTab.
     */
    private List<BaseUIFragment> fragments;
    public RankTabFragment() {
        // Created in the constructor so getCount returns 0, not failing, before the configuration
        // arrives.
        fragments = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // loads the tab configuration and adds a tab for each enabled column
    private void initData() {
        GetBuilder pBuilder = new GetBuilder().baseUrl("https://api.gateway.example/v3/").method("boxset/gl");
        BzHttp.create(getActivity())
                .list(pBuilder)
                .execute(new HibernateListCallback<RankTabHeaderBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<RankTabHeaderBean>> response) {
                        // The loading view is hidden even when the body is null and no tab gets
                        // added.
                        setLoadingView(false);
                        if (response != null && response.body() != null) {
                            for (int i = 0; i < response.body().size(); i++) {
                                RankTabHeaderBean tabHeader = response.body().get(i);
                                // Column 1 maps to the class 337 list, column 2 to the class 224
                                // list and column 3 to the unfiltered list. Entries with any other
                                // id, or with a value other than 1, add nothing.
                                switch (tabHeader.column_id) {
                                    case 1:
                                        if (tabHeader.value == 1) {
                                            addTextTab(tabHeader.name, 14, 0xFF484848);
                                            fragments.add(new RankBiantaiFragment());
                                        }
                                        break;
                                    case 2:
                                        if (tabHeader.value == 1) {
                                            addTextTab(tabHeader.name, 14, 0xFF484848);
                                            fragments.add(new RankPojieFragment());
                                        }
                                        break;
                                    case 3:
                                        if (tabHeader.value == 1) {
                                            addTextTab(tabHeader.name, 14, 0xFF484848);
                                            fragments.add(new RankAllFragment());
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // Called after the loop, including when no tab was added, so the pager
                        // count matches the fragments list.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // On failure, the fragments list and tabs are left as they were and the
                        // retry indicator is shown.
                        setLoadFaildIndicator(true);
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public BaseUIFragment getItem(int position) {
        BaseUIFragment fragment = null;
        try {
            // A position outside the list throws, the exception is caught, and null is returned.
            fragment = fragments.get(position);
        } catch (Exception e) {
            new NullPointerException("空指针了");
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onRenew() {
        // Fetches the configuration again. initData appends to the existing fragments list and
        // tabs and does not clear them first.
        initData();
    }

    @Override
    protected void onDataInit() {
        // Only hides the loading view, because tab data comes from the request started in
        // onCreate.
        setLoadingView(false);
    }
}
