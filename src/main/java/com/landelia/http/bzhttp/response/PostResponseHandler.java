/*
 * Sends a POST form request and parses the method payload into one object of the callback's entity
 * class. The JSON-object parser is installed before post, in the same order the GET handler uses.
 */
package com.landelia.http.bzhttp.response;

import com.alibaba.fastjson.JSON;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.HttpBase;
import com.landelia.http.bzhttp.IbzRequestBuilder;
import com.landelia.http.bzhttp.request.BzCall;
import com.landelia.http.bzhttp.request.PostFormBuilder;

import okhttp3.OkHttpClient;

public class PostResponseHandler extends HttpBase implements BzCall {

    PostFormBuilder builder;

    public PostResponseHandler(PostFormBuilder builder, OkHttpClient client, IbzRequestBuilder bzUrlBuilder) {
        super(client, bzUrlBuilder);
        this.builder = builder;
    }

    @Override
    public <T> void execute(final HibernateCallback<T> callback) {
        // This handler always installs the JSON-object parser, because it has no constructor that
        // takes a custom HttpHandler.
        setHttpHandler(new ResponseHandler<T>() {
            @Override
            public T makeJavaBean(String response) {
                return JSON.parseObject(response, callback.getEntityClass());
            }
        });
        post(builder, callback);
    }
}
