package com.landelia.find.dao;

import android.content.Context;

import com.landelia.dao.DataDao;
import com.landelia.dao.DataListDao;
import com.landelia.dao.DataListPageDao;
import com.landelia.dao.impl.DataCacheImpl;
import com.landelia.dao.impl.DataImpl;
import com.landelia.dao.impl.DataListImpl;
import com.landelia.dao.impl.DataListPageBaseImpl;
import com.landelia.find.bean.H5GameBean;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.find.bean.LiBaoDetailBean;
import com.landelia.game.bean.AppraisalBean;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.Constant;
import com.landelia.http.UrlSplicer;
import com.landelia.user.UserManager;

public class FindHttpFac {
	private static String mRequestUrl = "http://app.host-a.example/app_inter/";
	/**
	 * Paged list whose page parameter starts at 1. The config keeps the page count, and every page
	 * change rebuilds the dynamic part of the URL from it.
	 */
	private static <T> DataListPageDao<T> handlerpager(Context context,UrlSplicer splicer,Class<T> clazz){
		 DataListPageBaseImpl.Config config = new DataListPageBaseImpl.Config(
				 splicer) {
			 int page = 1;
			 @Override
			public UrlSplicer onNextPageRule() {
				// Advance before splicing so the request asks for the next page, e.g. page 1
				// becomes 2.
				page++;
				getUrlSplicer().clearDynamic();
				getUrlSplicer().dynSplice("page", ""+page);
				return null;
			}
			 
			@Override
			public UrlSplicer onFirstPage() {
				page =1;
				getUrlSplicer().clearDynamic();
				getUrlSplicer().dynSplice("page", ""+page);
				return null;
			}
			
			@Override
			public void onFailture() {
				// Undo the advance after a failed load so a retry asks for the same page again.
				// The first page is never lowered.
				if(page>1){
					page--;
				}
			}
			
			@Override
			public boolean cache() {
				// Only the first page is cached.
				return page==1;
			}
		};
		DataListPageDao<T> gameInfo =new DataListPageBaseImpl<T>(
				 context,config,clazz);
		return gameInfo;
	}
	/**
	 * Same rules as handlerpager, but pages count from 0, so the first request sends page=0.
	 */
	private static <T> DataListPageDao<T> handlerpagerstartzero(Context context,UrlSplicer splicer,Class<T> clazz){
		 DataListPageBaseImpl.Config config = new DataListPageBaseImpl.Config(
				 splicer) {
			 int page = 0;
			 @Override
			public UrlSplicer onNextPageRule() {
				page++;
				getUrlSplicer().clearDynamic();
				getUrlSplicer().dynSplice("page", ""+page);
				return null;
			}
			 
			@Override
			public UrlSplicer onFirstPage() {
				page =0;
				getUrlSplicer().clearDynamic();
				getUrlSplicer().dynSplice("page", ""+page);
				return null;
			}
			
			@Override
			public void onFailture() {
				if(page>0){
					page--;
				}
			}
			
			@Override
			public boolean cache() {
				return page==0;
			}
		};
		DataListPageDao<T> gameInfo =new DataListPageBaseImpl<T>(
				 context,config,clazz);
		return gameInfo;
	}
	public static DataListPageDao<AppraisalBean> createPingCeList(Context context) {
		UrlSplicer splicer = new UrlSplicer(mRequestUrl+"get_pingce");
		return handlerpager(context,splicer,AppraisalBean.class);
	}
	public static DataDao<String> createLibaoTotal(Context context) {
		/**
		 * 礼包总数
		 */
		UrlSplicer params=new UrlSplicer(mRequestUrl+Constant.GetLibaoTotal);
		return new DataImpl<String>(
				context, params, String.class);
	}
	public static DataListDao<GameInfoBean> createFindAd(Context context) {
		/**
		 * 下载广告
		 */
		UrlSplicer params=new UrlSplicer(mRequestUrl+Constant.FindGameAd);
		return new DataListImpl<GameInfoBean>(
				context, params, GameInfoBean.class);
	}
	public static DataListPageDao<H5GameBean> createZuixin(Context context){
		UrlSplicer splicer=new UrlSplicer(mRequestUrl+Constant.TabFindFunH5);
		// type picks the list: 2 here, 1 for createTuiJian, 3 for createRank. All three page from
		// 0.
		splicer.conSplice("type", "2");
		return handlerpagerstartzero(context,splicer,H5GameBean.class);
	}
	public static DataListPageDao<H5GameBean> createTuiJian(Context context){
		
		UrlSplicer splicer=new UrlSplicer(mRequestUrl+Constant.TabFindFunH5);
		splicer.conSplice("type", "1");
		return  handlerpagerstartzero(context,splicer,H5GameBean.class);
	}
	public static DataListPageDao<H5GameBean> createRank(Context context){
		
		UrlSplicer splicer=new UrlSplicer(mRequestUrl+Constant.TabFindFunH5);
		splicer.conSplice("type", "3");
		return handlerpagerstartzero(context,splicer,H5GameBean.class);
	}
	public static DataDao<LiBaoDetailBean> createLibaoDetail(Context context,String id){
		UrlSplicer params =new UrlSplicer(mRequestUrl+Constant.LibaoDetail){

			@Override
			public void onUrlCreate(UrlSplicer splicer) {
				// The uid is added when the URL is created, so it belongs to the user at that
				// moment. If reading it throws, the request goes out without a uid.
				super.onUrlCreate(splicer);
				try {
					String uid = UserManager.getInstance().getUser().getWww_uid();
					splicer.dynSplice("uid", uid);
				} catch (Exception e) {
				}
			}
		};
		// id is a constant parameter, unlike the uid added later as a dynamic one.
		params.conSplice("id", id);
		return new DataImpl<LiBaoDetailBean>(
				context, params, LiBaoDetailBean.class);
	}
	public static DataListPageDao<LiBaoBean> createLibaoList(Context context){
		 /** 
		 * 获取礼包列表
		 */
		UrlSplicer params= new UrlSplicer(mRequestUrl+Constant.LiBaoList){
			@Override
    		public void onUrlCreate(UrlSplicer splicer) {
    			super.onUrlCreate(splicer);
    			
    			try {
    				String uid = UserManager.getInstance().getUser().getWww_uid();
    				splicer.dynSplice("uid", uid);
    			} catch (Exception e) {
    			}
    		}
    	};
		return handlerpagerstartzero(context,params,LiBaoBean.class);
	}
	
	public static DataListPageDao<LiBaoBean> createLibaoSearchList(Context context,String key){
		 /** 
		 * 搜索礼包
		 */
		UrlSplicer params= new UrlSplicer(mRequestUrl+Constant.LibaoSearch){
			@Override
    		public void onUrlCreate(UrlSplicer splicer) {
    			super.onUrlCreate(splicer);
    			
    			try {
    				String uid = UserManager.getInstance().getUser().getWww_uid();
    				splicer.dynSplice("uid", uid);
    			} catch (Exception e) {
    			}
    		}
    	};
		params.dynSplice("keyword", key);
		return handlerpagerstartzero(context,params,LiBaoBean.class);
		
	}
	public static DataListPageDao<LiBaoBean> createMineLibaoList(Context context){
		 /** 
    	 * 我的礼包列表
    	 */
		UrlSplicer params= new UrlSplicer(mRequestUrl+Constant.LiBaoListMine){
			@Override
    		public void onUrlCreate(UrlSplicer splicer) {
    			super.onUrlCreate(splicer);
    			
    			try {
    				String uid = UserManager.getInstance().getUser().getWww_uid();
    				splicer.dynSplice("uid", uid);
    			} catch (Exception e) {
    			}
    		}
    	};
		return handlerpagerstartzero(context,params,LiBaoBean.class);
	}
	public static DataDao<String> createDisplayForum(Context context) {
		  /**
	     * 论坛展示
	     */
		UrlSplicer params=new UrlSplicer("http://update.host-b.example/bbsopen");
		// Unlike the other factories, this one uses a fixed host and the caching implementation.
		return new DataCacheImpl<String>(context, params, String.class);
	}
}
