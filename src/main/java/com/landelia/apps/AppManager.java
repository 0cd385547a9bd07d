/*
 * Handles PackageManager tasks for other installed apps and for this app: it checks, launches,
 * installs and uninstalls packages, pins a launcher shortcut once, reads the version code and the
 * CHANNEL meta-data, and scans installed non-system apps and their storage sizes. One lazily
 * created instance holds the install/uninstall listener. unInstall registers a package broadcast
 * receiver the first time it runs, and that receiver forwards every later add or remove event to
 * whatever listener is set at that moment. getApps scans on a background thread and delivers its
 * results on the main thread.
 */
package com.landelia.apps;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 应用管理：快捷方式、渠道、安装检测、启动、安装、卸载、已装应用列表
 */
public class AppManager {

    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static AppManager instance;
    private OnAppInstallOrUninstallListener mInstallListener;
    /**
     * Set once the package receiver is registered, so later unInstall calls do not register a
     * second receiver.
     */
    private boolean mReceiverRegistered;

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * One scanned app. stats stays null until the app's size callback runs on the main thread, and
     * it remains null when the size cannot be read.
     */
    public static class AppInfo {
        public String appName, packageName, versionName;
        public Drawable appIcon;
        public PackageStats stats;
    }

    public interface OnScanFinishListener {
        void onScanAppInfo(ArrayList<AppInfo> appList);

        /**
         * succeeded is false exactly when stats is null. That covers both devices below Android O
         * and queries that threw.
         */
        void onScanAppSize(PackageStats stats, boolean succeeded);
    }

    public interface OnAppInstallOrUninstallListener {
        void onInstall(String pkg);

        void onUnInstall(String pkg);
    }

    /**
     * A null or empty name returns false without any lookup. Otherwise a NameNotFoundException
     * from PackageManager means the package is not installed.
     */
    public boolean checkApkExist(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void launchApp(Context context, String pkg) {
        // getLaunchIntentForPackage gives null when the package is missing or has no launcher
        // activity; in that case nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void installApk(String path, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unInstall(Context context, String pkg) {
        // The receiver is registered before the system uninstall screen opens, so the removal
        // broadcast that follows can reach mInstallListener.
        registerReceiver(context);
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 只创建一次，记在 SharedPreferences 里
     */
    public void createShortcut(Context context) {
        SharedPreferences pref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The flag is written only after requestPinShortcut returns without throwing, whatever
        // boolean it returns. A thrown exception leaves the flag false, so the next call tries
        // again.
        if (pref.getBoolean("shortcut", false)) {
            return;
        }
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "main")
                    .setShortLabel(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon))
                    .setIntent(launch)
                    .build();
            ShortcutManagerCompat.requestPinShortcut(context, info, null);
            pref.edit().putBoolean("shortcut", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 渠道：manifest meta-data CHANNEL，没有时为空串
     */
    public String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData == null ? null : info.metaData.getString("CHANNEL");
            return channel == null ? "" : channel;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 后台扫描非系统应用：先回调列表，再逐个回调大小（取不到时 stats 为 null）
     */
    public void getApps(final Context context, final OnScanFinishListener listener) {
        // The background work uses only the application context and a Handler bound to the main
        // looper, not the passed context itself.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = app.getPackageManager();
                final ArrayList<AppInfo> list = new ArrayList<>();
                for (PackageInfo pkg : pm.getInstalledPackages(0)) {
                    // Packages with FLAG_SYSTEM set are skipped, and so are entries without
                    // applicationInfo.
                    if (pkg.applicationInfo == null || (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    AppInfo info = new AppInfo();
                    info.appName = pkg.applicationInfo.loadLabel(pm).toString();
                    info.packageName = pkg.packageName;
                    info.versionName = pkg.versionName;
                    info.appIcon = pkg.applicationInfo.loadIcon(pm);
                    list.add(info);
                }
                // The whole list is posted before any size is queried, so onScanAppInfo always
                // runs first. The AppInfo objects it receives are the same ones that later get
                // their stats filled in.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanAppInfo(list);
                    }
                });
                for (final AppInfo info : list) {
                    // Sizes are queried one package at a time on the background thread, and each
                    // result is posted on its own. The listener therefore gets one onScanAppSize
                    // per app, in list order.
                    final PackageStats stats = querySize(app, info.packageName);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // stats is written to the shared AppInfo on the main thread, the same
                            // thread on which the listener received the list.
                            info.stats = stats;
                            listener.onScanAppSize(stats, stats != null);
                        }
                    });
                }
            }
        }).start();
    }

    private PackageStats querySize(Context context, String pkg) {
        // StorageStatsManager exists only from Android O, so older devices always get null here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        try {
            StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            // Reads the default storage volume for the current user and copies the app, data and
            // cache byte counts into a PackageStats. Any exception, such as missing usage-access
            // permission for another package, yields null.
            StorageStats s = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle());
            PackageStats stats = new PackageStats(pkg);
            stats.codeSize = s.getAppBytes();
            stats.dataSize = s.getDataBytes();
            stats.cacheSize = s.getCacheBytes();
            return stats;
        } catch (Exception e) {
            return null;
        }
    }

    public void setOnAppInstallOrUninstallListener(OnAppInstallOrUninstallListener listener) {
        mInstallListener = listener;
    }

    /**
     * 第一次卸载时在应用 context 上注册安装、卸载广播，转给当时设置的 listener
     */
    private void registerReceiver(Context context) {
        if (mReceiverRegistered) {
            return;
        }
        mReceiverRegistered = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The listener is read when each event arrives, so a listener set after
                // registration still receives events. With no listener set, events are dropped.
                if (mInstallListener == null || intent.getData() == null) {
                    return;
                }
                // For a "package:" Uri, the scheme-specific part is the package name.
                String pkg = intent.getData().getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    mInstallListener.onInstall(pkg);
                } else {
                    mInstallListener.onUnInstall(pkg);
                }
            }
        }, filter);
    }
}
