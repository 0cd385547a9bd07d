/*
 * Paged list contract: one call for the first page, one for the next.
 */
package com.landelia.dao;

import com.landelia.http.OnHttpRequest;

import java.util.List;

/**
 * 分页列表数据请求
 */
public interface DataListPageDao<T> {

    void firstPage(OnHttpRequest<List<T>> result);

    void nextPage(OnHttpRequest<List<T>> result);
}
