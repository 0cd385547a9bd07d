/*
 * Maps the download Request and Response types to a blocking call on the shared client. Example: a
 * start of 1024 sends "Range: bytes=1024-", and the server's status, 206 or 200, is passed back
 * for TaskHandler to interpret.
 */
package com.landelia.http.download;

import com.landelia.http.HttpManager;

import java.io.IOException;

/**
 * 用共享的 OkHttpClient 同步下载，start > 0 时带 Range 头续传
 */
class OkHttpImpl implements IHttp {

    @Override
    public Response get(Request request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url);
        if (request.start > 0)
            builder.header("Range", "bytes=" + request.start + "-");
        okhttp3.Response response = HttpManager.client().newCall(builder.build()).execute();
        // The returned stream keeps the connection open until Response.close is called.
        return new Response(response.code(), response.body().contentLength(), response.body().byteStream());
    }
}
