/*
 * Sends signed requests over OkHttp for the response handlers. get and post first let the
 * IbzRequestBuilder add headers and a sign parameter to the builder. They then copy the builder's
 * URL, parameters and headers into an OkHttp Request and enqueue it asynchronously. The callback
 * comes from the HttpHandler set through setHttpHandler, so setHttpHandler must be called before
 * get or post; otherwise the enqueue line dereferences null.
 */
package com.landelia.http.bzhttp;

import android.util.Log;

import com.landelia.http.OnHttpRequest;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.http.bzhttp.request.PostFormBuilder;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpBase<T> {

    OkHttpClient client;
    HttpHandler httpHandler;
    IbzRequestBuilder bzUrlBuilder;

    public HttpBase(OkHttpClient client, IbzRequestBuilder urlBuilder) {
        this.bzUrlBuilder = urlBuilder;
        this.client = client;
    }

    /**
     * Signing runs before buildUrl and before the headers are read, so the sign parameter lands in
     * the query string and the signing headers are sent.
     */
    protected void get(GetBuilder get, OnHttpRequest<T> httpRequest)
    {
        bzUrlBuilder.onGetBuilder(get);
        String url = get.buildUrl();
        Log.e("BzHttp", ""+url);
        Request.Builder builder = new Request.Builder().get().url(url);
        Map<String, String> headers = get.getHeaders();
        Set<String> headerSet = headers.keySet();
        Iterator<String> iterator = headerSet.iterator();
        while (iterator.hasNext())
        {
            String name = iterator.next();
            String value = headers.get(name);
            builder.addHeader(name, value);
        }
        Request request = builder.build();
        Call call = client.newCall(request);
        // enqueue returns at once. The result reaches httpRequest only through the callback built
        // for this request.
        call.enqueue(httpHandler.onCallback(get, httpRequest));
    }

    protected void post(PostFormBuilder post, OnHttpRequest<T> httpRequest)
    {
        bzUrlBuilder.onPostBuilder(post);
        Request.Builder builder = new Request.Builder();
        Map<String, String> headers = post.getHeaders();
        Set<String> headerSet = headers.keySet();
        Iterator<String> iterator = headerSet.iterator();
        while (iterator.hasNext())
        {
            String name = iterator.next();
            String value = headers.get(name);
            builder.addHeader(name, value);
        }
        // The target is the base URL followed directly by the method, with no separator added, and
        // the body is the form body from the builder.
        Request request = builder.post(post.getBody()).url(post.getUrl() + post.getMethod()).build();
        client.newCall(request).enqueue(httpHandler.onCallback(post, httpRequest));
    }

    public void setHttpHandler(HttpHandler httpHandler) {
        this.httpHandler = httpHandler;
    }


}
