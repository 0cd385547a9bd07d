/*
 * PostFormBuilder with the full URL and an empty method, plus an optional upload progress listener
 * that HttpRequest.postforString uses to wrap the body.
 */
package com.landelia.http;

import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.http.okhttputils.ProgressRequestListener;

/**
 * 旧接口的 POST 参数：完整地址作 url，method 为空
 */
public class RequestParams extends PostFormBuilder {

    private ProgressRequestListener progressListener;

    public RequestParams(String url) {
        super(url, "");
    }

    /**
     * Passing null clears the listener, so the body is sent unwrapped.
     */
    public void setProgressListener(ProgressRequestListener listener) {
        progressListener = listener;
    }

    public ProgressRequestListener getProgressListener() {
        return progressListener;
    }
}
