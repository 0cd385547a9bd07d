/*
 * Gives static builders for game data loaders. Each one joins Constant.BaseUrl with an endpoint,
 * adds the id where needed, and returns a DataImpl or DataListImpl that parses the reply into the
 * matching bean.
 */
package com.landelia.game.dao;

import android.content.Context;

import com.landelia.dao.DataDao;
import com.landelia.dao.DataListDao;
import com.landelia.dao.impl.DataImpl;
import com.landelia.dao.impl.DataListImpl;
import com.landelia.game.bean.ClassicBean;
import com.landelia.game.bean.DetailExtraBean;
import com.landelia.game.bean.GameDetailBean;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.game.bean.RequisiteBean;
import com.landelia.http.Constant;
import com.landelia.http.UrlSplicer;
import com.landelia.user.UserManager;

/**
 * 游戏数据工厂
 */
public class GameDataFac {

	/**
	 * 游戏或工具详情；uid 在生成地址时取当前用户（收藏状态随用户而定）
	 */
	public static DataDao<GameDetailBean> createGameDetail(Context context, String id, boolean isTools) {
		// isTools only picks the endpoint path. uid is added through dynSplice inside onUrlCreate,
		// so it is read each time the URL is built. If that read throws, uid is simply omitted.
		UrlSplicer params = new UrlSplicer(Constant.BaseUrl + (isTools ? Constant.ToolsInfo : Constant.Detail_Game)) {
			@Override
			public void onUrlCreate(UrlSplicer splicer) {
				super.onUrlCreate(splicer);
				try {
					splicer.dynSplice("uid", UserManager.getInstance().getUser().getWww_uid());
				} catch (Exception e) {
				}
			}
		};
		// conSplice fixes id once here, unlike the uid that is read on every build.
		params.conSplice("id", id);
		return new DataImpl<GameDetailBean>(context, params, GameDetailBean.class);
	}

	/**
	 * 下载数、评论数
	 */
	public static DataDao<DetailExtraBean> createDetailExtra(Context context, String id) {
		UrlSplicer params = new UrlSplicer(Constant.BaseUrl + Constant.GetGameIntro);
		params.conSplice("id", id);
		return new DataImpl<DetailExtraBean>(context, params, DetailExtraBean.class);
	}

	public static DataListDao<ClassicBean> createFenLei(Context context) {
		return new DataListImpl<ClassicBean>(context, new UrlSplicer(Constant.BaseUrl + Constant.GameClassic), ClassicBean.class);
	}

	/**
	 * 必备：两组，游戏在前，工具在后
	 */
	public static DataListDao<RequisiteBean> createBiBei(Context context) {
		return new DataListImpl<RequisiteBean>(context, new UrlSplicer(Constant.BaseUrl + Constant.Bibei), RequisiteBean.class);
	}

	public static DataDao<GameInfoBean> createGameInfo(Context context, String id) {
		// Uses the same Detail_Game path as createGameDetail but adds no uid, and it parses the
		// reply only into the smaller GameInfoBean.
		UrlSplicer params = new UrlSplicer(Constant.BaseUrl + Constant.Detail_Game);
		params.conSplice("id", id);
		return new DataImpl<GameInfoBean>(context, params, GameInfoBean.class);
	}
}
