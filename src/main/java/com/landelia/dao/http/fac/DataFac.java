package com.landelia.dao.http.fac;

import android.content.Context;

import com.landelia.dao.DataListPageDao;
import com.landelia.dao.impl.DataListPageBaseImpl;
import com.landelia.http.Constant;
import com.landelia.http.UrlSplicer;
import com.landelia.user.UserManager;

/**
 * 数据层抽象工厂
 */
public class DataFac {

	/**
	 * Paged list whose page parameter starts at firstPage. The config keeps the page count, and
	 * every page change rebuilds the dynamic part of the URL from it.
	 */
	public static <T> DataListPageDao<T> pager(Context context, UrlSplicer splicer, Class<T> clazz, final int firstPage) {
		DataListPageBaseImpl.Config config = new DataListPageBaseImpl.Config(splicer) {
			int page = firstPage;

			@Override
			public UrlSplicer onNextPageRule() {
				// Advance before splicing so the request asks for the next page.
				page++;
				getUrlSplicer().clearDynamic();
				getUrlSplicer().dynSplice("page", "" + page);
				return null;
			}

			@Override
			public UrlSplicer onFirstPage() {
				page = firstPage;
				getUrlSplicer().clearDynamic();
				getUrlSplicer().dynSplice("page", "" + page);
				return null;
			}

			@Override
			public void onFailture() {
				// Undo the advance after a failed load so a retry asks for the same page again.
				// The first page is never lowered.
				if (page > firstPage) {
					page--;
				}
			}

			@Override
			public boolean cache() {
				// Only the first page is cached.
				return page == firstPage;
			}
		};
		return new DataListPageBaseImpl<T>(context, config, clazz);
	}

	/**
	 * 论坛接口地址：参数成对给出（键、值……），withUid 时生成地址那一刻加上当前用户的论坛 uid
	 */
	public static UrlSplicer bbs(final boolean withUid, String... keyValues) {
		UrlSplicer splicer = new UrlSplicer(Constant.BBSURL) {
			@Override
			public void onUrlCreate(UrlSplicer splicer) {
				super.onUrlCreate(splicer);
				if (withUid) {
					try {
						splicer.dynSplice("uid", UserManager.getInstance().getUser().getBbs_uid());
					} catch (Exception e) {
					}
				}
			}
		};
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			splicer.conSplice(keyValues[i], keyValues[i + 1]);
		}
		return splicer;
	}
}
