/*
 * Sends a GET request built by a GetBuilder through the shared HttpBase machinery and turns the
 * method payload into one object of the callback's entity class. execute installs the response
 * handler on the base before calling get, so the handler is in place when the request starts. A
 * caller-supplied HttpHandler replaces the default fastjson parsing.
 */
package com.landelia.http.bzhttp.response;

import com.alibaba.fastjson.JSON;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.HttpBase;
import com.landelia.http.bzhttp.HttpHandler;
import com.landelia.http.bzhttp.IbzRequestBuilder;
import com.landelia.http.bzhttp.request.BzCall;
import com.landelia.http.bzhttp.request.GetBuilder;

import okhttp3.OkHttpClient;

public class GetResponseHandler extends HttpBase implements BzCall {
    private GetBuilder builder;
    /**
     * Null when the three-argument constructor was used; execute then falls back to a
     * ResponseHandler that parses with JSON.parseObject.
     */
    private HttpHandler httpHandler;

    public GetResponseHandler(GetBuilder builder, OkHttpClient client, IbzRequestBuilder bzUrlBuilder) {
        super(client, bzUrlBuilder);
        this.builder = builder;
    }

    public GetResponseHandler(GetBuilder builder, OkHttpClient client, IbzRequestBuilder bzUrlBuilder, HttpHandler httpHandler) {
        this(builder, client, bzUrlBuilder);
        this.httpHandler = httpHandler;
    }

    @Override
    public <T> void execute(final HibernateCallback<T> callback) {
        if (httpHandler != null)
            setHttpHandler(httpHandler);
        else
            setHttpHandler(new ResponseHandler<T>() {
                @Override
                public T makeJavaBean(String response) {
                    return JSON.parseObject(response, callback.getEntityClass());
                }
            });
        get(builder, callback);
    }
}
