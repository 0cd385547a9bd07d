/*
 * Hosts two pages in a scrolling tab pager: the download manager and the installed-app list.
 * getInstance stores the starting page in the arguments, and onCreate reads it into mDefaultItem.
 * onDataInit then selects that page once the pager exists.
 */
package com.landelia.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.landelia.base.BasePagerSrollIndicatorFragment;
import com.landelia.base.BaseUIFragment;

import java.util.ArrayList;
import java.util.List;

public class AppManagerTabFragment extends BasePagerSrollIndicatorFragment {

    private List<BaseUIFragment> fragments = new ArrayList<>();
    private int mDefaultItem;

    public static Fragment getInstance(int position) {
        AppManagerTabFragment fragment = new AppManagerTabFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tab titles are added in the same order as the fragments list built in onCreate, so tab 0
        // is downloads and tab 1 is installed apps.
        addTextTab("下载管理", 14, 0xff484848);
        addTextTab("已装应用", 14, 0xff484848);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Missing arguments leave mDefaultItem at 0, the download tab.
            mDefaultItem = getArguments().getInt("position");
        }
        super.onCreate(savedInstanceState);

        /** 下载管理和应用管理 **/
        fragments.add(new DownloadManagerFragment());
        fragments.add(new AppManagerFragment());
    }

    @Override
    public BaseUIFragment getItem(int position) {
        // Pages are created once in onCreate and returned by index, so the same fragment instance
        // is reused for a position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        setLoadingView(false);
        getViewPager().setCurrentItem(mDefaultItem);
    }

}
