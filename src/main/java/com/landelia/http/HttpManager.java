/*
 * Holds one lazily built OkHttpClient that every request in the document shares, and downloads a
 * URL to a file. A download streams into a sibling .tmp file and only a final rename writes the
 * target path. Every outcome goes through deliver, which posts to the main looper and calls
 * onSuccess or onFailed by the result's runtime type. error builds the ErrorResponse objects that
 * HttpRequest also uses.
 */
package com.landelia.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 持有全局唯一的 OkHttpClient，并负责文件下载
 */
public class HttpManager {

    private static HttpManager instance;
    /**
     * Built once by client() and reused, so all calls share one connection pool and the redirect
     * interceptor.
     */
    private static OkHttpClient client;

    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * 全部请求共用的 client。系统属性 landelia.stub（如 http://127.0.0.1:8080）设置时，
     * 发往 *.example 主机的请求改发到该地址，原主机放在 X-Stub-Host 头里。
     */
    public static synchronized OkHttpClient client() {
        // The method is synchronized, so two threads racing on the first call cannot build two
        // clients.
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The property is read on every request, so setting or clearing it takes
                    // effect without rebuilding the client.
                    String stub = System.getProperty("landelia.stub");
                    HttpUrl url = request.url();
                    if (!TextUtils.isEmpty(stub) && url.host().endsWith(".example")) {
                        HttpUrl s = HttpUrl.parse(stub);
                        request = request.newBuilder()
                                .url(url.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build())
                                .header("X-Stub-Host", url.host()).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
        }
        return client;
    }

    /**
     * 下载到 filePath（先写 .tmp 再改名），结果在主线程回调
     */
    public void download(String url, final String filePath, final OnHttpRequest<File> result) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL fails before any network call, with code -100 marked as a logic error,
            // and is still delivered on the main thread.
            deliver(error(-100, "下载地址为空", OnHttpRequest.Error.logicError, null), result);
            return;
        }
        client().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures carry code 9999 and no error type.
                deliver(error(9999, "网络错误", null, null), result);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object out;
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes the error code, e.g. 404.
                        out = error(response.code(), "网络错误", null, null);
                    } else {
                        File file = new File(filePath);
                        File tmp = new File(filePath + ".tmp");
                        // Parent directories are created first so the tmp file can be opened.
                        file.getParentFile().mkdirs();
                        BufferedSink sink = Okio.buffer(Okio.sink(tmp));
                        sink.writeAll(response.body().source());
                        sink.close();
                        // A failed rename is thrown so it is reported by the catch below with the
                        // same 9999 error as a write failure.
                        if (!tmp.renameTo(file)) {
                            throw new IOException("rename failed");
                        }
                        out = new SuccessResponse.Builder<File>().setBody(file).setMsg("").build();
                    }
                } catch (IOException e) {
                    out = error(9999, "网络错误", null, null);
                } finally {
                    // Closing in finally releases the connection on every branch, including the
                    // error-status and exception paths.
                    response.close();
                }
                // Delivered only after the response is closed, so callbacks never touch the body.
                deliver(out, result);
            }
        });
    }

    static ErrorResponse error(int code, String msg, OnHttpRequest.Error type, String original) {
        return new ErrorResponse.Builder().setCode(code).setMsg(msg).setType(type).setOriginal(original).build();
    }

    /**
     * 把一个结果（SuccessResponse 或 ErrorResponse）投递到主线程
     */
    @SuppressWarnings("unchecked")
    static <T> void deliver(final Object out, final OnHttpRequest<T> result) {
        // Each result gets a new main-thread Handler, so callbacks run on the UI thread in the
        // order they were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The choice is made by runtime type: anything that is not an ErrorResponse is
                // cast to SuccessResponse, so callers may pass only these two types.
                if (out instanceof ErrorResponse) {
                    result.onFailed((ErrorResponse) out);
                } else {
                    result.onSuccess((SuccessResponse<T>) out);
                }
            }
        });
    }
}
