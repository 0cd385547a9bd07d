/*
 * Checks the server for a newer app version and drives the update dialogs. A check sends the
 * channel, the version code and the system version as a GET request. The result either goes
 * straight to an OnUpdateListener or opens an UpdateDialog. Pressing update there stores the URL
 * and force flag in public fields and calls PermissionUtils.requestPermission with the caller's
 * PermissionGrant. download then closes that dialog and starts the CustomUpdateDialog download
 * with the stored listener.
 */
package com.landelia.update;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.landelia.apps.AppManager;
import com.landelia.apps.AppUtils;
import com.landelia.apps.PermissionUtils;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.ui.dialog.UpdateDialog;

public class UpdateManager {
    private Activity mActivity;
    private Fragment fragment;

    /**
     * versionCode and channel are read once in the constructor and reused by every check from this
     * instance.
     */
    private int versionCode;
    private PermissionUtils.PermissionGrant permissionGrant;
    private CustomUpdateDialog.UpdateDialogListener updateDialogListener;
    /**
     * Written when the user presses update, for passing to download later.
     */
    public String download_url;
    public boolean isForce;
    private final String channel;
    /**
     * The single UpdateDialog this manager shows; showing a new one first dismisses a previous one
     * that is still visible.
     */
    private UpdateDialog dialog;

    public UpdateManager(Activity context, CustomUpdateDialog.UpdateDialogListener listener, PermissionUtils.PermissionGrant permissionGrant) {
        this.mActivity = context;
        this.permissionGrant = permissionGrant;
        updateDialogListener = listener;
        versionCode = AppManager.getInstance().getVersionCode(context);
        channel = AppManager.getInstance().getChannel(context);
    }

    public UpdateManager(Activity context, Fragment fragment, CustomUpdateDialog.UpdateDialogListener listener, PermissionUtils.PermissionGrant permissionGrant) {
        this.mActivity = context;
        this.fragment = fragment;
        this.permissionGrant = permissionGrant;
        updateDialogListener = listener;
        versionCode = AppManager.getInstance().getVersionCode(context);
        channel = AppManager.getInstance().getChannel(context);
    }

    /**
     * Failures are ignored here, so an error or a no-update reply shows nothing. A successful body
     * goes to the private showUpdateDialog.
     */
    public void checkoutUpdate() {
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://gateway.example/v3/")
                .method("appupdate/au")
                .put("agent", channel)
                .put("version_code", versionCode)
                .put("version_system", AppUtils.getSystemVersion());
        BzHttp.create(mActivity)
                .get(pBuilder)
                .execute(new HibernateCallback<UpdateBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<UpdateBean> response) {
                        showUpdateDialog(response.body());
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {

                    }
                });
    }

    /**
     * Hands every outcome to the listener instead of showing a dialog. The listener must not be
     * null, since each callback calls it directly.
     */
    public void checkoutUpdate(final OnUpdateListener l) {
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://gateway.example/v3/")
                .method("appupdate/au")
                .put("agent", channel)
                .put("version_code", versionCode)
                .put("version_system", AppUtils.getSystemVersion());
        BzHttp.create(mActivity)
                .get(pBuilder)
                .execute(new HibernateCallback<UpdateBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<UpdateBean> response) {
                        l.update(response.body());
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // 40004：没有更新的版本
                        if (response.code() == 40004) {
                            l.last();
                        } else {
                            l.error(response.msg());
                        }
                    }
                });
    }

    /**
     * Returns without a dialog on a null body. A force value of "0" hides the close button, and
     * the same test sets isForce on click. For example, "0" gives a dialog that only update can
     * act on and sets isForce to true; any other value, including null, keeps close visible.
     */
    private void showUpdateDialog(final UpdateBean update) {
        if (update == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new UpdateDialog(mActivity);
        dialog.setVersion(update.getVersionName() + "");
        dialog.setUpdateInfo(update.getUpdateInfo() + "");
        if ("0".equals(update.getForce())) {
            dialog.setCanClose(false);
        } else {
            dialog.setCanClose(true);
        }

        dialog.setOnUpdateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                download_url = update.getUrl();

                isForce = "0".equals(update.getForce());

                // This variant requests the permission with the Activity alone.
                PermissionUtils.requestPermission(mActivity, 1, permissionGrant, true);

            }
        });

        dialog.show();
    }

    /**
     * Same as the private version, but builds the dialog on the given context and requests the
     * permission with the stored Fragment as well as the Activity.
     */
    public void showUpdateDialog(Context mContext, final UpdateBean update) {
        if (update == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new UpdateDialog(mContext);
        dialog.setVersion(update.getVersionName() + "");
        dialog.setUpdateInfo(update.getUpdateInfo() + "");
        if ("0".equals(update.getForce())) {
            dialog.setCanClose(false);
        } else {
            dialog.setCanClose(true);
        }

        dialog.setOnUpdateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                download_url = update.getUrl();

                isForce = "0".equals(update.getForce());

                PermissionUtils.requestPermission(mActivity, fragment, 1, permissionGrant, true);

            }
        });

        dialog.show();
    }

    public void download(String download_url, boolean isForce) {
        // Requires that a showUpdateDialog call has already created dialog, since it is dismissed
        // here without a null check.
        dialog.dismiss();
        // The download dialog always uses the Activity, whatever context the update dialog was
        // built on.
        CustomUpdateDialog.Builder builder = new CustomUpdateDialog.Builder(
                mActivity);
        builder.setData(download_url, isForce).setUpdateDialogListener(updateDialogListener);
        builder.create().show();


    }
}
