/*
 * Receives upload progress: bytes written, total content length, and whether writing has finished.
 */
package com.landelia.http.okhttputils;

/**
 * 上传进度，在 OkHttp 的写线程回调
 */
public interface ProgressRequestListener {

    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
