/*
 * Fetches a JSON array from the splicer's URL and parses it into a List of T with fastjson,
 * handing the list straight to the caller's callback.
 */
package com.landelia.dao.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.landelia.dao.DataListDao;
import com.landelia.http.HttpRequest;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.UrlSplicer;

import java.util.List;

/**
 * 请求列表数据，封装对list的解析
 * @see DataListDao
 */
public class DataListImpl<T> extends HttpRequest implements DataListDao<T>{
	private UrlSplicer mSplicer;
	private Class<T> mClazz;
	/**
	 * There is no null check on splicer here, unlike DataImpl.
	 */
	public DataListImpl(Context context,UrlSplicer splicer,Class<T> clazz) {
		super(context);
		mClazz=clazz;
		mSplicer=splicer;
	}

	@Override
	public void requestList(OnHttpRequest<List<T>> result) {
		// The one-argument form never uses the cache.
		requestList(result, false);
	}

	@Override
	public void requestList(OnHttpRequest<List<T>> result,boolean cache) {
		StringHandler<List<T>> condition=new StringHandler<List<T>>() {
			public List<T> handleString(String src)throws Exception{
				return JSON.parseArray(src, mClazz);
			};
		};
		// The caller's callback goes straight to doGetString, with no hook of its own in between.
		doGetString(mSplicer, condition, cache, result);
	}
	
	
}
