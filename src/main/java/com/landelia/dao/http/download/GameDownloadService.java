/*
 * Builds one process-wide DownloadManager for game downloads on the first request and returns the
 * same instance afterwards. Setup runs in a fixed order: config, download folder, then repair of
 * records a previous process left mid-transfer, then the finish listener and a connectivity
 * receiver. Callers therefore always get a manager that is already fully wired. Finished downloads
 * are counted on the server and optionally installed, and network changes are mapped to
 * ConnectionType and passed to the manager.
 */
package com.landelia.dao.http.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.landelia.apps.AppManager;
import com.landelia.dao.http.fac.CommonFac;
import com.landelia.http.download.DownloadConfig;
import com.landelia.http.download.DownloadListener;
import com.landelia.http.download.DownloadManager;
import com.landelia.http.download.DownloadManager.ConnectionType;
import com.landelia.http.download.State;
import com.landelia.http.download.TaskHandler;

import java.io.File;

/**
 * 全局唯一的游戏下载管理器
 */
public class GameDownloadService {

    private static DownloadManager<GameDownloadModel> manager;

    /**
     * synchronized ensures that concurrent first calls build only one manager and register only
     * one receiver; the context matters only on that first call.
     */
    public static synchronized DownloadManager<GameDownloadModel> getDownloadManager(Context context) {
        if (manager == null) {
            // The listener and receiver outlive any caller through the static manager, so they
            // capture the application context and never a passed-in Activity.
            final Context app = context.getApplicationContext();
            manager = new DownloadManager<GameDownloadModel>(GameDownloadModel.class);
            manager.setDownloadConfig(new DownloadConfig());
            // getExternalFilesDir returns null when shared storage is unavailable, and the folder
            // then falls back to internal storage, e.g. <filesDir>/download; an existing folder is
            // fine for mkdirs.
            File root = app.getExternalFilesDir(null);
            File dir = new File(root != null ? root : app.getFilesDir(), "download");
            dir.mkdirs();
            manager.configDownloadPath(dir.getPath());
            // 上次进程结束时仍在进行的任务，恢复为暂停
            for (TaskHandler<GameDownloadModel> task : manager.getAll()) {
                // No transfer survives a process restart, so any queued or running status is
                // forced to PAUSE and saved to the table; every other state is left as it is.
                switch (task.get().getStatus()) {
                    case LOADING: case START: case ENQUEUE: case STANDBY: case SUSPENDED:
                        task.get().setStatus(State.PAUSE);
                        task.get().save();
                }
            }
            manager.addListener(new DownloadListener<GameDownloadModel>() {
                @Override
                public void onFinish(int finishess, int total, GameDownloadModel info) {
                    // Every completed download is counted by gameId and type, whether or not it is
                    // installed afterwards.
                    CommonFac.createUtils(app).downloadTotal(info.getGameId(), info.getType());
                    // The finished file's absolute path is handed to the installer only when the
                    // record allows auto-install.
                    if (info.isAutoInstall())
                        AppManager.getInstance().installApk(info.getAbsolutePath(), app);
                }

                @Override
                public void onFailure(GameDownloadModel info) {}
                @Override
                public void onAddTask(int onloadings, int total, GameDownloadModel info) {}
                @Override
                public void onDelTask(int onloadings, int total, GameDownloadModel info) {}
                @Override
                public void onNetChange(ConnectionType type) {}
                @Override
                public void onPauseTask(GameDownloadModel info) {}
                @Override
                public void onConnect(ConnectionType type, GameDownloadModel info) {}
                @Override
                public void onTaskLoading(int onloadings, GameDownloadModel info) {}
            });
            // Registered once, on the application context, so it keeps reporting changes for as
            // long as the process runs.
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    NetworkInfo net = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
                    // No active network, or one that is not connected, maps to TYPE_NONE; Wi-Fi
                    // and mobile map directly, and any other type such as ethernet becomes
                    // TYPE_OTHER.
                    manager.onNetWorkChange(net == null || !net.isConnected() ? ConnectionType.TYPE_NONE
                            : net.getType() == ConnectivityManager.TYPE_WIFI ? ConnectionType.TYPE_WIFI
                            : net.getType() == ConnectivityManager.TYPE_MOBILE ? ConnectionType.TYPE_MOBILE
                            : ConnectionType.TYPE_OTHER);
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return manager;
    }
}
