/*
 * Contract for fetching a list through a callback, with a boolean cache flag.
 */
package com.landelia.dao;

import com.landelia.http.OnHttpRequest;

import java.util.List;

/**
 * 列表数据请求
 */
public interface DataListDao<T> {

    void requestList(OnHttpRequest<List<T>> result);

    void requestList(OnHttpRequest<List<T>> result, boolean cache);
}
