/*
 * Hands out one shared BzHttp that pairs the OkHttp client from HttpManager with a
 * BzRequestBuilder, the signer every request passes through. Each get, list, post or listWithPost
 * call wraps the caller's builder in a new response handler that holds the client and the signer.
 * The request is not sent here; it is sent later by the returned call's execute. A null builder
 * gives null back instead of a handler.
 */
package com.landelia.http.bzhttp;

import android.content.Context;

import com.landelia.http.HttpManager;
import com.landelia.http.bzhttp.request.BzCall;
import com.landelia.http.bzhttp.request.BzListCall;
import com.landelia.http.bzhttp.request.BzRequestBuilder;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.http.bzhttp.response.GetResponseHandler;
import com.landelia.http.bzhttp.response.ListResponseHandler;
import com.landelia.http.bzhttp.response.ListWithPostResponseHandler;
import com.landelia.http.bzhttp.response.PostResponseHandler;

import okhttp3.OkHttpClient;

public class BzHttp {

    private Context mContext;
    private OkHttpClient client;
    /**
     * Set on the first create call. Later calls return it and ignore the context they pass.
     */
    private static BzHttp instance;

    private IbzRequestBuilder bzUrlBuilder;

    private BzHttp(Context context) {
        this.mContext = context;
        this.client = HttpManager.client();
        //默认实现请求签名。
        bzUrlBuilder = new BzRequestBuilder(this.mContext);
    }

    public static BzHttp create(Context context) {
        if (instance == null) {
            instance = new BzHttp(context);
        }
        return instance;
    }

    /**
     * Works like the one-argument get, but also passes the given HttpHandler into
     * GetResponseHandler, so the caller supplies the callback and the conversion of the response.
     */
    public BzCall get(HttpHandler httpHandler, GetBuilder get)
    {
        if (get == null) return null;
        return new GetResponseHandler(get, client, bzUrlBuilder,httpHandler);
    }

    //外部不用自己handle回调
    public BzCall get(GetBuilder get)
    {
        if (get == null) return null;
        return new GetResponseHandler(get, client, bzUrlBuilder);
    }

    /**
     * Wraps a GET builder in a ListResponseHandler, whose execute takes a list callback instead of
     * a single-object one.
     */
    public BzListCall list(GetBuilder request)
    {
        if (request == null) return null;
        return new ListResponseHandler(request, client, bzUrlBuilder);
    }

    //POST
    public BzCall post(PostFormBuilder post)
    {
        if (post == null) return null;
        return new PostResponseHandler(post, client, bzUrlBuilder);
    }

    public BzListCall listWithPost(PostFormBuilder post)
    {
        if (post == null) return null;
        return new ListWithPostResponseHandler(post, client, bzUrlBuilder);
    }
}
