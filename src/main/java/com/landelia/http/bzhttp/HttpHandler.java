/*
 * Supplies, for each request, the OkHttp Callback that HttpBase enqueues, plus a conversion from a
 * response string to T.
 */
package com.landelia.http.bzhttp;

import com.landelia.http.OnHttpRequest;
import com.landelia.http.bzhttp.request.BzRequest;

import okhttp3.Callback;

public interface HttpHandler<T> {

    Callback onCallback(BzRequest bzRequest, OnHttpRequest<T> httpRequest);

    T makeJavaBean(String jsonData);
}
