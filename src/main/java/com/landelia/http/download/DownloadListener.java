package com.landelia.http.download;

/**
 * 使用观察者模式观察下载状态
 *
 * 使用该类监听下载状态，主要回调可根据下载状态切换相关 UI。
 * T 为 DownloadModel 的子类即可，这样可以自己定义下载实体。
 */
public interface DownloadListener<T extends DownloadModel> {

    /**相关下载异常*/
    void onFailure(T info);
    /**任务添加*/
    void onAddTask(int onloadings, int total, T info);
    /**任务删除*/
    void onDelTask(int onloadings, int total, T info);
    /**监测到网络变化*/
    void onNetChange(DownloadManager.ConnectionType type);
    /**任务状态变为完成状态*/
    void onFinish(int finishess, int total, T info);
    /**任务暂停*/
    void onPauseTask(T info);
    /**根据网络类型用户二次确认(仅 wifi 下载，MOBILE 网络下需再次向用户确认)*/
    void onConnect(DownloadManager.ConnectionType type, T info);
    /**下载中（刷新 UI）*/
    void onTaskLoading(int onloadings, T info);

}
