/*
 * Sends fire-and-forget statistics and registration GET requests to fixed api endpoints, returning
 * the raw body as a string and never caching. A lazily created static instance is shared, so the
 * context given on the first getInstance call is the one kept.
 */
package com.landelia.dao.impl;

import android.content.Context;
import android.util.Log;

import com.landelia.dao.UtilsDao;
import com.landelia.http.Constant;
import com.landelia.http.ErrorResponse;
import com.landelia.http.HttpRequest;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.UrlSplicer;
import com.landelia.user.UserManager;

/**
 * 杂项实现
 */
public class UtilsImpl extends HttpRequest implements UtilsDao{

	private static UtilsImpl instance;
	private UtilsImpl(Context context) {
		super(context);
	}
	
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static UtilsImpl getInstance(Context context){
		if(instance==null){
			instance=new UtilsImpl(context);
		}
		return instance;
	}
	
	@Override
	public void setPkgName(String game_id,String pkg) {
		// Both callbacks are empty, so neither the success nor the failure of this request reaches
		// the caller.
		OnHttpRequest<String> result=new OnHttpRequest<String>() {
			@Override
			public void onSuccess(SuccessResponse<String> response) {
				
			}
			
			@Override
			public void onFailed(ErrorResponse response) {
				
			}
		};
		
		UrlSplicer params=new UrlSplicer("https://api.example/app_inter/"+Constant.setPkgName);
		params.conSplice("id", game_id);
		params.conSplice("pkg", pkg);
		// The identity handler passes the body through unparsed.
		StringHandler<String> condition=new StringHandler<String>() {
			public String handleString(String src)throws Exception{
				return src;
			};
		};
		doGetString(params, condition, false, result);
	}
	
	
	@Override
	public void h5ClickTotal(String game_id) {
		// The callbacks are empty here too: the click count is sent and its outcome is dropped.
		OnHttpRequest<String> result=new OnHttpRequest<String>() {
			@Override
			public void onSuccess(SuccessResponse<String> response) {
				
			}
			
			@Override
			public void onFailed(ErrorResponse response) {
				
			}
		};
		
		UrlSplicer params=new UrlSplicer("https://api.example/app_inter/"+Constant.H5ClickTotal);
		params.conSplice("id", game_id);
		StringHandler<String> condition=new StringHandler<String>() {
			public String handleString(String src)throws Exception{
				return src;
			};
		};
		doGetString(params, condition, false, result);
	}

	@Override
	public void downloadTotal(String id,String type) {
		StringHandler<String> condition=new StringHandler<String>() {
			public String handleString(String src)throws Exception{
				return src;
			};
		};
		
		// Unlike the other two calls, the outcome is logged: the message on success and the error
		// code on failure.
		OnHttpRequest<String> result=new OnHttpRequest<String>() {
			@Override
			public void onSuccess(SuccessResponse<String> response) {
				Log.e("downloaTotal", "onSuccess"+response.msg());
			}
			
			@Override
			public void onFailed(ErrorResponse response) {
				Log.e("downloaTotal", "onFailed"+response.code());
			}
		};
		String uid="";
		// If the user lookup throws at any step, the stack trace is printed, uid keeps its default
		// and the request is still sent.
		try {
			uid = UserManager.getInstance().getUser().getWww_uid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		UrlSplicer params=new UrlSplicer("https://api.example/app_inter/"+Constant.DownloadTotal);
		params.conSplice("uid", uid);
		params.conSplice("game_id", id);
		params.conSplice("type", type);
		doGetString(params, condition, false, result);
	}

}
