/*
 * Requests runtime permissions and reports the outcome through a PermissionGrant callback. Each
 * request first checks whether the permission is already held; if it is, the callback fires at
 * once. Otherwise the callback, the tip flag and a weak reference to the Activity are stored under
 * the request code in a static map before the system prompt appears. When the Activity forwards
 * onRequestPermissionsResult, the stored entry is removed and answered once. A second request with
 * the same code made before the first returns replaces the earlier callback.
 */
package com.landelia.apps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;

import com.landelia.ui.dialog.PromptDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限。请求码：1 存储（下载更新包），2 手机状态，100 启动时的多项请求。
 * 结果由 BaseFragmentActivity.onRequestPermissionsResult 转到 {@link #onRequestPermissionsResult}。
 */
public class PermissionUtils {

    public interface PermissionGrant {
        void onPermissionSuccessed(int requestCode);

        void onPermissionFailed(int requestCode);
    }

    public static final int CODE_MULTI_PERMISSION = 100;

    /**
     * Indexed by request code. Slot 0 is null so that codes 1 and 2 map straight to their
     * permissions. Any code outside that range, including 100, maps to null, which granted treats
     * as already held.
     */
    private static final String[] PERMISSIONS = {null,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Shared by all Activities and keyed by request code. An entry lives until its result arrives.
     */
    private static final SparseArray<Pending> pending = new SparseArray<>();

    private static class Pending {
        PermissionGrant grant;
        boolean showTip;
        /**
         * Weak, so a pending request does not keep a closed Activity alive.
         */
        WeakReference<Activity> activity;
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant, boolean showTip) {
        requestPermission(activity, null, requestCode, grant, showTip);
    }

    public static void requestPermission(Activity activity, Fragment fragment, int requestCode, PermissionGrant grant, boolean showTip) {
        String permission = requestCode > 0 && requestCode < PERMISSIONS.length ? PERMISSIONS[requestCode] : null;
        // A permission that is already held is answered synchronously, and nothing is stored.
        if (granted(activity, permission)) {
            grant.onPermissionSuccessed(requestCode);
            return;
        }
        remember(activity, requestCode, grant, showTip);
        // When a Fragment is passed, the request goes through it, and the system delivers the
        // result through that Fragment.
        if (fragment != null) fragment.requestPermissions(new String[]{permission}, requestCode);
        else activity.requestPermissions(new String[]{permission}, requestCode);
    }

    public static void requestMultiPermissions(Activity activity, int[] requestCodes, PermissionGrant grant, boolean showTip) {
        List<String> missing = new ArrayList<>();
        for (int code : requestCodes) {
            String permission = code > 0 && code < PERMISSIONS.length ? PERMISSIONS[code] : null;
            // Only permissions not yet held are requested. Codes that map to null count as held
            // and are never added.
            if (!granted(activity, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) {
            grant.onPermissionSuccessed(CODE_MULTI_PERMISSION);
            return;
        }
        remember(activity, CODE_MULTI_PERMISSION, grant, showTip);
        activity.requestPermissions(missing.toArray(new String[0]), CODE_MULTI_PERMISSION);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending p = pending.get(requestCode);
        if (p == null) return;
        // The entry is removed before any callback runs, so a callback that starts a new request
        // with the same code stores a fresh entry that this call does not erase.
        pending.remove(requestCode);
        // An empty result array, as when the request is interrupted, counts as denied. Otherwise
        // every entry must be granted.
        boolean ok = grantResults != null && grantResults.length > 0;
        for (int i = 0; ok && i < grantResults.length; i++) {
            ok = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (ok) {
            p.grant.onPermissionSuccessed(requestCode);
            return;
        }
        final Activity activity = p.activity.get();
        // The tip dialog appears only when it was asked for and the Activity still exists and is
        // not finishing. Its positive button opens this app's system details settings page.
        if (p.showTip && activity != null && !activity.isFinishing()) {
            PromptDialog dialog = new PromptDialog(activity);
            dialog.setContent("缺少必要的权限，请在设置中开启");
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                }
            });
            dialog.show();
        }
        // The failure callback runs whether or not the dialog was shown.
        p.grant.onPermissionFailed(requestCode);
    }

    /** 未知请求码视为已授权；Android 10 起存储权限不再需要申请 */
    private static boolean granted(Activity activity, String permission) {
        // Below API 23, permissions are granted at install time, so no request is ever made there.
        if (permission == null || Build.VERSION.SDK_INT < 23) return true;
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 29) return true;
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void remember(Activity activity, int requestCode, PermissionGrant grant, boolean showTip) {
        Pending p = new Pending();
        p.grant = grant;
        p.showTip = showTip;
        p.activity = new WeakReference<>(activity);
        pending.put(requestCode, p);
    }
}
