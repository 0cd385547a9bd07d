/*
 * Callbacks for one download's lifecycle, each receiving the download entity. updateURL supplies
 * the link to download.
 */
package com.landelia.http.download;

/**
 * 用来监听下载状态
 */
public interface DownloadResponseListener<T> {
    void onSuccess(T info);

    void onFailure(T info);

    void onProgress(T info);

    /**
     * 返回下载链接
     */
    String updateURL();
    void onStart(T info);

    void onPause(T info);

    void suspended(T info);
    
    void onDelete(T info);

    /**
     * 任务进入下载队列
     * @param info 下载实体
     */
    void enQueue(T info);
}
