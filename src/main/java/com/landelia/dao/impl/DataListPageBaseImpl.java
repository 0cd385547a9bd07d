/*
 * Requests pages of a JSON array, parsed into a List of T, where a Config subclass decides which
 * URL each page uses and whether to cache it. firstPage and nextPage first ask the Config for the
 * splicer, which may change its page state, then run the same GET path. On failure the Config is
 * told, so it can undo its page step.
 */
package com.landelia.dao.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.landelia.dao.DataListPageDao;
import com.landelia.http.ErrorResponse;
import com.landelia.http.HttpRequest;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.UrlSplicer;

import java.util.List;

/**
 * 分页列表数据请求基类
 */
public class DataListPageBaseImpl<T> extends HttpRequest implements DataListPageDao<T>{

	public DataListPageBaseImpl(final Context context,Config config,Class<T> clazz) {
		super(context);
		mConfig=config;
		this.clazz=clazz;
	}

	private Config mConfig;
	private Class<T> clazz;
	
	/**
	 * Holds the base splicer; when a page hook returns null, the base splicer is used, so hooks
	 * may edit it in place and return null, as DataFac.pager does.
	 */
	public abstract static class Config{
		private UrlSplicer splicer;
		public Config(UrlSplicer splicer){
			this.splicer=splicer;
		}
		public UrlSplicer getNextPage(){
			UrlSplicer nextPage=onNextPageRule();
			return (nextPage==null)?splicer:nextPage;
		}
		
		public UrlSplicer getFirstPage() {
			UrlSplicer firstPage = onFirstPage();
			return (firstPage==null)?splicer:firstPage;
		}
		
		public abstract boolean cache();

		public UrlSplicer getUrlSplicer() {
			return splicer;
		}
		
		public void setUrl(UrlSplicer splicer){
			this.splicer = splicer;
		}
		
		public abstract void onFailture();
		///子类实现的，下一页解析参数
		public abstract UrlSplicer onNextPageRule();
		///子类实现的，第一页参数
		public abstract UrlSplicer onFirstPage();
	}
	
	/**
	 * 请求列表数据的通用处理过程
	 * @param result 结果回调
	 * @param splicer 参数拼接
	 */
	private void requestDataList(final OnHttpRequest<List<T>> result,UrlSplicer splicer){
		StringHandler<List<T>> condition=new StringHandler<List<T>>() {
			public List<T> handleString(String src)throws Exception{
				return JSON.parseArray(src, clazz);
			};
		};
		OnHttpRequest<List<T>> request=new OnHttpRequest<List<T>>() {
			@Override
			public void onSuccess(SuccessResponse<List<T>> response) {
				result.onSuccess(response);
			}
			
			@Override
			public void onFailed(ErrorResponse response) {
				result.onFailed(response);
				// This runs after the caller's onFailed, so the caller still sees the page state
				// from before the rollback.
				mConfig.onFailture();
			}
		};
		// cache() is read after the page hook has run, so it reflects the page just chosen; with
		// DataFac.pager, only the first page is cached.
		doGetString(splicer, condition, mConfig.cache(), request);
	}

	@Override
	public void firstPage(OnHttpRequest<List<T>> result) {
		UrlSplicer splicer = mConfig.getFirstPage();
		requestDataList(result, splicer);
	}

	@Override
	public void nextPage(OnHttpRequest<List<T>> result) {
		UrlSplicer splicer = mConfig.getNextPage();
		requestDataList(result, splicer);
	}

	
}
