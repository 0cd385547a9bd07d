/*
 * Builds the data-access objects that the find screens load from. Each method makes a UrlSplicer
 * from the base URL plus an endpoint, adds fixed query values with conSplice, and wraps it in a
 * single-value, list, paged or cached DAO for one bean class. The gift-pack methods use an
 * anonymous UrlSplicer whose onUrlCreate reads the current uid from UserManager and adds it with
 * dynSplice. The uid is therefore read when that hook runs, not when the DAO is built. Callers get
 * the DAO back and start the requests on it.
 */
package com.landelia.find.dao;

import android.content.Context;

import com.landelia.dao.DataDao;
import com.landelia.dao.DataListDao;
import com.landelia.dao.DataListPageDao;
import com.landelia.dao.http.fac.DataFac;
import com.landelia.dao.impl.DataCacheImpl;
import com.landelia.dao.impl.DataImpl;
import com.landelia.dao.impl.DataListImpl;
import com.landelia.find.bean.H5GameBean;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.find.bean.LiBaoDetailBean;
import com.landelia.game.bean.AppraisalBean;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.Constant;
import com.landelia.http.UrlSplicer;
import com.landelia.user.UserManager;
import com.landelia.user.bean.UserBean;

public class FindHttpFac {
	/**
	 * Prefix for every endpoint here except createDisplayForum, which uses its own full URL.
	 */
	private static String mRequestUrl = "https://app.host-a.example/app_inter/";
	/**
	 * The two paging helpers differ only in the last value passed to DataFac.pager: 1 here, 0 in
	 * handlerpagerstartzero.
	 */
	private static <T> DataListPageDao<T> handlerpager(Context context,UrlSplicer splicer,Class<T> clazz){
		return DataFac.pager(context, splicer, clazz, 1);
	}
	private static <T> DataListPageDao<T> handlerpagerstartzero(Context context,UrlSplicer splicer,Class<T> clazz){
		return DataFac.pager(context, splicer, clazz, 0);
	}
	/**
	 * Evaluation list. It takes no query values and pages through handlerpager, the only helper
	 * here that passes 1.
	 */
	public static DataListPageDao<AppraisalBean> createPingCeList(Context context) {
		UrlSplicer splicer = new UrlSplicer(mRequestUrl+"get_pingce");
		return handlerpager(context,splicer,AppraisalBean.class);
	}
	public static DataListPageDao<UserBean> createActiviteUser(Context context) {
		UrlSplicer splicer = new UrlSplicer(mRequestUrl+Constant.ActiviteUser);
		return handlerpager(context,splicer,UserBean.class);
	}
	/**
	 * Single DataImpl whose body is read as a String. The URL carries only the endpoint.
	 */
	public static DataDao<String> createLibaoTotal(Context context) {
		/**
		 * 礼包总数
		 */
		UrlSplicer params=new UrlSplicer(mRequestUrl+Constant.GetLibaoTotal);
		return new DataImpl<String>(
				context, params, String.class);
	}
	/**
	 * Non-paged DataListImpl, so all GameInfoBean items come back in one list.
	 */
	public static DataListDao<GameInfoBean> createFindAd(Context context) {
		/**
		 * 下载广告
		 */
		UrlSplicer params=new UrlSplicer(mRequestUrl+Constant.FindGameAd);
		return new DataListImpl<GameInfoBean>(
				context, params, GameInfoBean.class);
	}
	/**
	 * The three H5 lists call the same endpoint and differ only in type: 2 here, 1 in
	 * createTuiJian and 3 in createRank. All three page with the 0 helper.
	 */
	public static DataListPageDao<H5GameBean> createZuixin(Context context){
		UrlSplicer splicer=new UrlSplicer(mRequestUrl+Constant.TabFindFunH5);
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
	/**
	 * The id is fixed on the splicer now, while the uid is added later by the onUrlCreate hook.
	 */
	public static DataDao<LiBaoDetailBean> createLibaoDetail(Context context,String id){
		UrlSplicer params =new UrlSplicer(mRequestUrl+Constant.LibaoDetail){

			@Override
			public void onUrlCreate(UrlSplicer splicer) {
				super.onUrlCreate(splicer);
				// Any exception while reading the uid is swallowed and dynSplice is skipped, so
				// the URL is then built without a uid value.
				try {
					String uid = UserManager.getInstance().getUser().getWww_uid();
					splicer.dynSplice("uid", uid);
				} catch (Exception e) {
				}
			}
		};
		// This conSplice goes on the outer splicer. The hook splices the uid into the splicer it
		// is passed.
		params.conSplice("id", id);
		return new DataImpl<LiBaoDetailBean>(
				context, params, LiBaoDetailBean.class);
	}
	/**
	 * Same uid hook as createLibaoDetail, with no other query values. It pages with the 0 helper.
	 */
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
	
	/**
	 * The keyword is added as given, so a null or empty key goes into the URL unchanged.
	 */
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
		params.conSplice("keyword", key);
		return handlerpagerstartzero(context,params,LiBaoBean.class);
		
	}
	/**
	 * The only difference from createLibaoList is the endpoint.
	 */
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
	/**
	 * Uses DataCacheImpl rather than DataImpl, with a full URL outside mRequestUrl and no uid.
	 */
	public static DataDao<String> createDisplayForum(Context context) {
		  /**
	     * 论坛展示
	     */
		UrlSplicer params=new UrlSplicer("https://update.host-b.example/bbsopen");
		return new DataCacheImpl<String>(context, params, String.class);
	}
}
