/*
 * Reads and writes app settings in the private "setting" preferences file, and closes a page on
 * request. Each getSetting call builds a new wrapper over that same file.
 */
package com.landelia.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置
 */
public class AppSettingManager {

    private SharedPreferences mPreferences;

    private AppSettingManager(Context context) {
        mPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static AppSettingManager getSetting(Context context) {
        return new AppSettingManager(context);
    }

    /**
     * Wi-Fi 下自动下载，默认关闭
     */
    public boolean isWifiAutoDownload() {
        return mPreferences.getBoolean("wifi_auto_download", false);
    }

    public void setWifiAutoDownload(boolean auto) {
        // apply() writes to disk in the background, and later reads see the new value at once.
        mPreferences.edit().putBoolean("wifi_auto_download", auto).apply();
    }

    /**
     * 退出：关闭传入的页面
     */
    public void exitApp(Context context) {
        // A context that is not an Activity is ignored, so nothing closes.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
