/*
 * Runs one HTTP call whose JSON response is parsed by fastjson into a single object of type T,
 * with caching off for GETs. requestData does a GET on the URL splicer and postData posts the
 * request params. Each constructor fills only one of these two sources, so the other method fails
 * at once with a logicError, code -100, and makes no network call. On every result the overridable
 * hook (onResult or onFailture) runs first, then the caller's own callback.
 */
package com.landelia.dao.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.landelia.dao.DataDao;
import com.landelia.http.ErrorResponse;
import com.landelia.http.HttpRequest;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.RequestParams;
import com.landelia.http.SuccessResponse;
import com.landelia.http.UrlSplicer;

/**
 * 数据层实现，不带缓存
 * @use 继承实现onResult方法，完成对数据逻辑处理
 */
public class DataImpl<T> extends HttpRequest implements DataDao<T>{
	private UrlSplicer mSplicer;
	private Class<T> mClazz;
	private RequestParams mParams;
	
	
	/**
	 * This constructor sets only the splicer; mParams stays null, so only requestData can succeed
	 * on this instance.
	 */
	public DataImpl(Context context,UrlSplicer urlSplicer,Class<T> clazz) {
		super(context);
		mClazz=clazz;
		mSplicer=urlSplicer;
	}
	
	public DataImpl(Context context,RequestParams params,Class<T> clazz) {
		super(context);
		mClazz=clazz;
		mParams=params;
	}

	/**
	 * 子类可以实现的，对于数据结果的处理
	 */
	public void onResult(T result, String msg) {
	}

	public void onFailture(OnHttpRequest.Error error, String msg) {
	}

	@Override
	public void requestData(final OnHttpRequest<T> r) {
		if(mSplicer==null){
			ErrorResponse.Builder  builder = new ErrorResponse.Builder();
			builder.setMsg("尚未初始化参数");
			builder.setType(OnHttpRequest.Error.logicError);
			builder.setCode(-100);
			r.onFailed(builder.build());
			return;
		}
		// Turns the raw response text into one mClazz object; handleString declares Exception, so
		// a parse error goes back to its caller instead of being caught here.
		StringHandler<T> condition=new StringHandler<T>() {
			public T handleString(String src)throws Exception{
				return JSON.parseObject(src, mClazz);
			};
		};
		OnHttpRequest<T> result=new OnHttpRequest<T>() {
			@Override
			public void onSuccess(SuccessResponse<T> response) {
				// The hook runs before the caller's callback, so a subclass has already handled
				// the body when the caller sees it.
				onResult(response.body(), response.msg());
				r.onSuccess(response);
			}
			@Override
			public void onFailed(ErrorResponse response) {
				onFailture(response.type(), response.msg());
				r.onFailed(response);
			}
		};
		// The false argument is the cache flag, so every call goes to the network.
		doGetString(mSplicer, condition, false, result);
	}

	@Override
	public void postData(final OnHttpRequest<T> r) {
		if(mParams==null){
			ErrorResponse.Builder  builder = new ErrorResponse.Builder();
			builder.setMsg("尚未初始化参数");
			builder.setType(OnHttpRequest.Error.logicError);
			builder.setCode(-100);
			r.onFailed(builder.build());
			return;
		}
		StringHandler<T> condition=new StringHandler<T>() {
			public T handleString(String src)throws Exception{
				return JSON.parseObject(src, mClazz);
			};
		};
		OnHttpRequest<T> result=new OnHttpRequest<T>() {
			@Override
			public void onSuccess(SuccessResponse<T> response) {
				onResult(response.body(), response.msg());
				r.onSuccess(response);
			}
			@Override
			public void onFailed(ErrorResponse response) {
				onFailture(response.type(), response.msg());
				r.onFailed(response);
			}
		};
		// POST goes through postforString, which takes no cache flag.
		postforString(mParams, condition, result);
	}
}
