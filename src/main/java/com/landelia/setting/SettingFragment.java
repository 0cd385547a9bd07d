/*
 * Settings screen with a checkbox bound to the Wi-Fi auto-download preference, a button that
 * checks for an app update, and an entry to the about page. The fragment is handed to
 * UpdateManager as its collaborator, so the update check, the update dialog, the permission
 * request and the download all report back here. A forced update that is cancelled or completed
 * finishes the host activity through AppSettingManager.exitApp.
 */
package com.landelia.setting;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.landelia.R;
import com.landelia.apps.PermissionUtils;
import com.landelia.base.BaseUIFragment;
import com.landelia.update.CustomUpdateDialog;
import com.landelia.update.OnUpdateListener;
import com.landelia.update.UpdateBean;
import com.landelia.update.UpdateManager;
import com.landelia.user.FunctionActivity;

/**
 * 设置：Wi-Fi 下自动下载、检查更新、关于我们
 */
public class SettingFragment extends BaseUIFragment implements View.OnClickListener,
        CustomUpdateDialog.UpdateDialogListener, PermissionUtils.PermissionGrant {

    /**
     * A new instance is created on each update tap. onPermissionSuccessed reads its download_url
     * and isForce, so it must be set before a permission result arrives.
     */
    private UpdateManager updateManager;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        CheckBox wifi = (CheckBox) view.findViewById(R.id.setting_wifi_auto);
        // The box takes the stored value before the listener is attached, so this initial check
        // does not write the preference back.
        wifi.setChecked(AppSettingManager.getSetting(mActivity).isWifiAutoDownload());
        wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the preference at once, and no save step is needed.
                AppSettingManager.getSetting(mActivity).setWifiAutoDownload(isChecked);
            }
        });
        view.findViewById(R.id.setting_check_update).setOnClickListener(this);
        view.findViewById(R.id.setting_about).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_check_update:
                // The fragment is passed in every collaborator role, so dialog results and
                // permission results come back to its methods below.
                updateManager = new UpdateManager(getActivity(), this, this, this);
                updateManager.checkoutUpdate(new OnUpdateListener() {
                    @Override
                    public void update(UpdateBean bean) {
                        // A null bean means there is no newer version, and it is handled the same
                        // way as last().
                        if (bean == null) {
                            last();
                        } else {
                            updateManager.showUpdateDialog(getActivity(), bean);
                        }
                    }

                    @Override
                    public void last() {
                        makeToastShort("已是最新版本");
                    }

                    @Override
                    public void error(String msg) {
                        makeToastShort(msg);
                    }
                });
                break;
            case R.id.setting_about:
                startActivity(new Intent(mActivity, FunctionActivity.class).putExtra(FunctionActivity.TYPE, FunctionActivity.FUN_About));
                break;
        }
    }

    @Override
    protected void onDataInit() {
        // There is no data to load, so the loading view is turned off at once.
        setLoadingView(false);
    }

    @Override
    public void onRenew() {

    }

    // 强制更新被取消或完成时关闭页面，同 MainActivity
    @Override
    public void cancel(boolean isForce) {
        if (isForce) {
            AppSettingManager.getSetting(mActivity).exitApp(mActivity);
        }
    }

    @Override
    public void success(boolean isForce) {
        if (isForce) {
            AppSettingManager.getSetting(mActivity).exitApp(mActivity);
        }
    }

    // UpdateManager 以本 fragment 申请权限，结果回到这里
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionSuccessed(int requestCode) {
        // Only request code 1 resumes the download, using the URL and force flag held by the
        // current update manager. Other codes are ignored.
        if (requestCode == 1) {
            updateManager.download(updateManager.download_url, updateManager.isForce);
        }
    }

    @Override
    public void onPermissionFailed(int requestCode) {

    }
}
