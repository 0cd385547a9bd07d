/*
 * Sends a comment or reply for one game as a POST to Constant.Save_PingLun, using the game id
 * fixed when the object is built.
 */
package com.landelia.game.dao;

import android.content.Context;

import com.landelia.http.Constant;
import com.landelia.http.HttpRequest;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.RequestParams;
import com.landelia.user.UserManager;

/**
 * 发表游戏评论或回复
 */
public class CommentDao extends HttpRequest {

	private String gameId;

	public CommentDao(Context context, String gameId) {
		super(context);
		this.gameId = gameId;
	}

	/**
	 * @param type "2" 为工具（插件），空为游戏
	 */
	public void saveReply(OnHttpRequest<String> result, String content, String commentId, String type) {
		// commentId goes out as parent_id, which makes the post a reply to that comment.
		RequestParams params = new RequestParams(Constant.BaseUrl + Constant.Save_PingLun);
		params.put("id", gameId);
		params.put("parent_id", commentId);
		params.put("content", content);
		params.put("type", type);
		// If reading the current user's www_uid throws, the exception is swallowed and the request
		// is sent without uid.
		try {
			params.put("uid", UserManager.getInstance().getUser().getWww_uid());
		} catch (Exception e) {
		}
		// The response body is handed to the callback unchanged as a String.
		postforString(params, new StringHandler<String>() {
			public String handleString(String src) throws Exception {
				return src;
			}
		}, result);
	}
}
