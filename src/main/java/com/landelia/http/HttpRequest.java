/*
 * GET URLs come from a UrlSplicer and POST bodies from RequestParams, and both go through enqueue
 * on the shared client. parse checks the code/msg/data envelope, hands data to the caller's
 * StringHandler and returns a SuccessResponse or an ErrorResponse, which HttpManager.deliver posts
 * to the main thread. A GET can cache its raw successful response in LocalCache under its URL and
 * falls back to that copy when the network call fails. A POST with a progress listener is wrapped
 * in ProgressRequestBody.
 */
package com.landelia.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.landelia.dao.local.LocalCache;
import com.landelia.http.okhttputils.ProgressRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 旧接口请求基类。响应格式 {"code":1,"msg":"...","data":...}：code 为 1 成功，data 交给 StringHandler 解析。
 * 每次请求在主线程回调且只回调一次。
 */
public class HttpRequest {

    /**
     * Turns the text of the data field into the result type; any exception it throws becomes a
     * 9999 format error.
     */
    public interface StringHandler<T> {
        T handleString(String src) throws Exception;
    }

    protected Context mContext;

    public HttpRequest(Context context) {
        // Keeps the application context rather than the one passed in, so a pending request does
        // not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * cache 为 true 时成功结果按 url 存入 LocalCache，网络失败时用缓存
     */
    protected <T> void doGetString(UrlSplicer splicer, StringHandler<T> handler, boolean cache, OnHttpRequest<T> result) {
        String url = splicer.createUrl();
        // The full URL, query included, is the cache key, so the same parameters map to the same
        // entry; passing null disables both the cache read and the cache write.
        enqueue(new Request.Builder().url(url).build(), cache ? url : null, handler, result);
    }

    /**
     * POST requests never pass a cache key, so they are neither cached nor served from cache.
     */
    protected <T> void postforString(RequestParams params, StringHandler<T> handler, OnHttpRequest<T> result) {
        RequestBody body = params.getBody();
        if (params.getProgressListener() != null) {
            // The body is wrapped only when a listener is set; otherwise the plain body is sent.
            body = new ProgressRequestBody(body, params.getProgressListener());
        }
        enqueue(new Request.Builder().url(params.getUrl()).post(body).build(), null, handler, result);
    }

    private <T> void enqueue(Request request, final String cacheKey, final StringHandler<T> handler, final OnHttpRequest<T> result) {
        HttpManager.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String cached = null;
                if (cacheKey != null) {
                    // Locks on LocalCache.class, the same lock the write in parse uses, so a read
                    // never overlaps a write from another callback.
                    synchronized (LocalCache.class) {
                        cached = LocalCache.getCache(mContext).readLocal(cacheKey);
                    }
                }
                // The cached text is parsed with a null key so it is not written back, and it
                // passes the same envelope checks as a fresh response.
                HttpManager.deliver(cached != null ? parse(cached, null, handler)
                        : HttpManager.error(9999, "网络错误", null, null), result);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String raw;
                try {
                    raw = response.body().string();
                } catch (IOException e) {
                    // A failed body read takes the same path as a connection failure, including
                    // the cache fallback.
                    onFailure(call, e);
                    return;
                }
                // A non-2xx response skips parsing, keeps the raw body as original and does not
                // fall back to the cache.
                HttpManager.deliver(response.isSuccessful() ? parse(raw, cacheKey, handler)
                        : HttpManager.error(response.code(), "网络错误", null, raw), result);
            }
        });
    }

    private <T> Object parse(String raw, String cacheKey, StringHandler<T> handler) {
        int code;
        String msg, data;
        try {
            JSONObject envelope = JSON.parseObject(raw);
            // getIntValue gives 0 when code is missing, which then counts as a logic error;
            // unparsable or non-object text ends in the catch below.
            code = envelope.getIntValue("code");
            msg = envelope.getString("msg");
            data = envelope.getString("data");
        } catch (Exception e) {
            return HttpManager.error(9999, "解析异常", null, raw);
        }
        // Any code other than 1 is a logic error that carries the server's code and msg.
        if (code != 1) {
            return HttpManager.error(code, msg, OnHttpRequest.Error.logicError, raw);
        }
        // Code 1 with missing, empty or "[]" data is a nullError; when the server sent no msg, a
        // default no-more-data message is used.
        if (TextUtils.isEmpty(data) || "[]".equals(data)) {
            return HttpManager.error(code, TextUtils.isEmpty(msg) ? "没有更多数据" : msg, OnHttpRequest.Error.nullError, raw);
        }
        T body;
        try {
            body = handler.handleString(data);
        } catch (Exception e) {
            return HttpManager.error(9999, "返回的数据格式不正确", null, raw);
        }
        // Only results that passed every check are cached, and the raw envelope is stored so a
        // later fallback reparses it under the same rules.
        if (cacheKey != null) {
            synchronized (LocalCache.class) {
                LocalCache.getCache(mContext).writeLocal(cacheKey, raw);
            }
        }
        // A missing msg becomes an empty string, so onSuccess never receives null there.
        return new SuccessResponse.Builder<T>().setBody(body).setMsg(msg == null ? "" : msg).setOriginal(raw).build();
    }

    /**
     * 写出请求体时统计字节数，报告上传进度
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressRequestListener listener;

        ProgressRequestBody(RequestBody body, ProgressRequestListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total comes from the wrapped body; when it is -1 for an unknown length, the done
            // flag below is never true.
            final long total = contentLength();
            // Okio.buffer adds a buffer in front of the counting sink, so progress is reported per
            // chunk pushed through it, not per write the body makes.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Example: 20000 bytes arriving as chunks of 8192, 8192 and 3616 report 8192,
                    // 16384, then 20000 with done true.
                    listener.onRequestProgress(written, total, written == total);
                }
            });
            body.writeTo(counting);
            // The flush pushes the last buffered bytes through the counting sink; without it they
            // would not reach sink, and the final progress call would not fire.
            counting.flush();
        }
    }
}
