/*
 * Contract for fetching or posting one object through a callback.
 */
package com.landelia.dao;

import com.landelia.http.OnHttpRequest;

/**
 * 单个对象的数据请求
 */
public interface DataDao<T> {

    void requestData(OnHttpRequest<T> r);

    void postData(OnHttpRequest<T> r);
}
