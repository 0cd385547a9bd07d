/*
 * Does the same as the list GET handler, but sends the request as a POST form built by
 * PostFormBuilder. The list parser is set on HttpBase before post is called.
 */
package com.landelia.http.bzhttp.response;

import com.alibaba.fastjson.JSON;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.HttpBase;
import com.landelia.http.bzhttp.IbzRequestBuilder;
import com.landelia.http.bzhttp.request.BzListCall;
import com.landelia.http.bzhttp.request.PostFormBuilder;

import java.util.List;

import okhttp3.OkHttpClient;

public class ListWithPostResponseHandler extends HttpBase implements BzListCall {
    private PostFormBuilder builder;

    public ListWithPostResponseHandler(PostFormBuilder builder, OkHttpClient client, IbzRequestBuilder bzUrlBuilder) {
        super(client, bzUrlBuilder);
        this.builder = builder;
    }

    @Override
    public <T> void execute(final HibernateListCallback<T> callback) {
        setHttpHandler(new ResponseHandler<List<T>>() {
            @Override
            public List<T> makeJavaBean(String response) {
                return JSON.parseArray(response, callback.getEntityClass());
            }
        });
        // A payload that is not a JSON array makes parseArray throw, which ResponseHandler reports
        // as a format error.
        post(builder, callback);
    }
}
