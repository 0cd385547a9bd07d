/*
 * Lists installed apps. onDataInit styles the list with transparent 5dp dividers and padding, then
 * starts an AppManager scan. The scan's app-list callback installs the adapter and hides the
 * loading view, while each size result only refreshes the rows already shown.
 */
package com.landelia.user.fragment;

import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.landelia.apps.AppManager;
import com.landelia.apps.DisplayUtils;
import com.landelia.base.ListViewFragment;
import com.landelia.user.adpater.AppManagerAdapter;

import java.util.ArrayList;

public class AppManagerFragment extends ListViewFragment {

    private AppManagerAdapter mAdapter;

    @Override
    public void onRenew() {
    }

    private void setAdapter(ArrayList<AppManager.AppInfo> mAppList)
    {

        // The adapter and its list are set only on the first scan result; a later list does not
        // replace the one the adapter already holds.
        if (mAdapter == null) {
            mAdapter = new AppManagerAdapter(getActivity());
            mAdapter.setAppList(mAppList);
        }
        this.setAdapter(mAdapter);
    }

    @Override
    protected void onDataInit() {
        getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        getListView().setDividerHeight(DisplayUtils.dip2px(getActivity(),5.0F));
        int padding = DisplayUtils.dip2px(getActivity(), 5.0F);
        getListView().setPadding(padding,padding,padding,padding);
        getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        AppManager.getInstance().getApps(getActivity(), new AppManager.OnScanFinishListener() {

            @Override
            public void onScanAppSize(PackageStats appstats, boolean succeeded) {
                // Size results can arrive before the app list, when no adapter exists yet, so they
                // are ignored then.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScanAppInfo(ArrayList<AppManager.AppInfo> appList) {
                setAdapter(appList);
                setLoadingView(false);
            }
        });
    }

}
