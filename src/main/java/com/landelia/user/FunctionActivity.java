/*
 * Hosts many screens in one activity: the int "type" extra chooses the action bar title, an
 * optional right-hand menu and the single fragment to add. The choice is made when the base class
 * calls onInitActionBar, which reads the extras and then runs init. For profile-style screens, the
 * title and the edit menu depend on whether the logged-in user's forum id equals the "authorid"
 * extra. The feedback fragment is kept in a field so that photo paths returned to this activity
 * can be handed to it.
 */
package com.landelia.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.game.bean.FenLeiBean;
import com.landelia.game.fragment.FenleiTabFragment;
import com.landelia.game.fragment.KaifuTabFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.setting.SettingFragment;
import com.landelia.user.bean.UserBBSBean;
import com.landelia.user.bean.UserBean;
import com.landelia.user.fragment.AboutFragment;
import com.landelia.user.fragment.AppManagerFragment;
import com.landelia.user.fragment.AppManagerTabFragment;
import com.landelia.user.fragment.DownloadManagerFragment;
import com.landelia.user.fragment.FeedBackFragment;
import com.landelia.user.fragment.ForumReplyListFragment;
import com.landelia.user.fragment.ForumUserAttentionListFragment;
import com.landelia.user.fragment.ForumUserFunsListFragment;
import com.landelia.user.fragment.ForumUserLevelFragment;
import com.landelia.user.fragment.MessageFragment;
import com.landelia.user.fragment.MineCollectFragment;
import com.landelia.user.fragment.MineDownloadFragment;
import com.landelia.user.fragment.MineLoginFragment;
import com.landelia.user.fragment.MineModifyInfoFragment;
import com.landelia.user.fragment.MineModifyPasswordFragment;
import com.landelia.user.fragment.MinePinglunCommentFragment;
import com.landelia.user.fragment.MinePinglunFragment;
import com.landelia.user.fragment.MineRegisterFragment;
import com.landelia.user.fragment.ForumIssueListFragment;
import com.landelia.user.fragment.LibaoMineFragment;
import com.landelia.user.fragment.SheQuFragment;

import java.util.ArrayList;

public class FunctionActivity extends ActionBarFragmentActitity {
	/**
	 * Screen codes passed as the TYPE extra. Each constant selects one case in init; any unlisted
	 * value, including the -1 default, falls through to the download manager screen.
	 */
	public static final int FUN_UserEdit = 1;
	// 下载管理
	public static final int FUN_DownloadManager = 2;
	// 应用管理
	public static final int FUN_AppManager = 3;
	// 我的收藏
	public static final int FUN_MineCollect = 4;
	// 我的评论
	public static final int FUN_MineComment = 5;
	// 我的游戏
	public static final int FUN_MineDownload = 6;
	// 我的礼包
	public static final int FUN_MineGift = 7;
	// 反馈建议
	public static final int FUN_FeedBack = 8;
	// 设置
	public static final int FUN_Setting = 9;

	// 我的帖子
	public static final int FUN_TZ = 10;
	// 回帖提醒
	public static final int FUN_HT = 11;
	// 我的关注
	public static final int FUN_GZ = 12;
	// 我的粉丝
	public static final int FUN_FS = 13;
	// 我的收藏
	public static final int FUN_SC = 14;
	// 我的等级
	public static final int FUN_DJ = 15;
	// 消息盒子
	public static final int FUN_MESSAGE = 16;
	// 我的社区
	public static final int FUN_SQ = 17;
	// 游戏反馈
	public static final int FUN_GameFeedBack = 18;
	// 变态游戏
	public static final int FUN_Biantai = 19;
	// 游戏破解
	public static final int FUN_Pojie = 20;
	// 开服表
	public static final int FUN_Kaifu = 21;
	// 关于我们
	public static final int FUN_About = 22;

	public static final int FUN_ModifyPwd = 23;

	// 我的评论
	public static final int FUN_Pinglun = 24;

	// 登录
	public static final int FUN_Login = 25;

	// 注册
	public static final int FUN_Regist = 26;

	// 修改用户资料
	public static final int FUN_ModifyInfo = 27;

	public static final String TYPE = "type";

	/**
	 * Tab index from the "position" extra, default 0. getType sets it, and it is passed to the
	 * app-manager, Biantai and Pojie tab fragments.
	 */
	public int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
	}

	/**
	 * Returns the screen code and, as a side effect, fills position. It must run before init reads
	 * position, which calling it as init's argument guarantees.
	 */
	private int getType() {
		Intent intent = getIntent();
		int type = intent.getIntExtra(TYPE, -1);
		position = intent.getIntExtra("position", 0);
		return type;
	}

	@Override
	public void onInitActionBar(ActionBar actionbar) {
		super.onInitActionBar(actionbar);
		init(getType(), actionbar);

	}

	/**
	 * Set only by the two feedback cases and null otherwise, which makes onActivityResult ignore
	 * returned data.
	 */
	private FeedBackFragment feedBackFragment;

	private void init(int type, ActionBar actionbar) {
		Log.e("", "type:" + type);
		// Every case sets a title, and all but FUN_UserEdit add exactly one fragment.
		switch (type) {
		case FUN_UserEdit:
			actionbar.setLeftTitle("");
			break;
		// This code opens the app-manager tabs at position; the plain download manager screen
		// comes only from the default case.
		case FUN_DownloadManager:
			actionbar.setLeftTitle("应用管理");
			addFragment(AppManagerTabFragment.getInstance(position));
			break;
		case FUN_AppManager:
			actionbar.setLeftTitle("应用管理");
			addFragment(new AppManagerFragment());
			break;
		case FUN_MineCollect:
			// Owner check: the user must be logged in and their forum uid must equal the
			// "authorid" extra. Only the owner gets an edit menu, which the fragment receives
			// through setRightMenu; a visitor gets a plain fragment. Because equals is called on
			// the stored uid, a missing authorid extra just fails the check.
			if (UserManager.getInstance().checkLogin() && UserManager.getInstance().getUser().getBbs_uid().equals(getIntent().getStringExtra("authorid"))) {
				actionbar.setLeftTitle("我的收藏");
				// 右侧按钮
				Menu rightCollect = new Menu(this);
				rightCollect.setText("编辑");
				rightCollect.getTextView().setTextSize(18);
				actionbar.addMenu(rightCollect);
				addFragment(new MineCollectFragment().setRightMenu(rightCollect));
			} else {
				actionbar.setLeftTitle("他的收藏");
				addFragment(new MineCollectFragment());
			}
			break;
		case FUN_MineComment:
			actionbar.setLeftTitle("我的评论");
			addFragment(new MinePinglunCommentFragment());
			break;
		case FUN_MineDownload:
			actionbar.setLeftTitle("我的游戏");
			// The right menu is labelled for comments and handed to the downloads fragment, which
			// decides what clicking it does.
			Menu rightComment = new Menu(this);
			rightComment.setText("我的评论");
			rightComment.getTextView().setTextSize(18);
			actionbar.addMenu(rightComment);
			addFragment(new MineDownloadFragment().setRightMenu(rightComment));
			break;
		case FUN_MineGift:
			actionbar.setLeftTitle("我的礼包");
			// Without a login, the gift screen shows the login fragment instead of the gift list.
			if (UserManager.getInstance().checkLogin()) {
				addFragment(new LibaoMineFragment());
			} else {
				addFragment(new MineLoginFragment());
			}
			break;
		case FUN_FeedBack:
			actionbar.setLeftTitle("反馈建议");
			feedBackFragment = new FeedBackFragment();
			// Flag "2" separates this from the game feedback case below, which passes "1" plus the
			// game id and name from the extras.
			addFragment(feedBackFragment.setFlag("2"));
			break;
		case FUN_GameFeedBack:
			actionbar.setLeftTitle("反馈建议");
			String game_id = getIntent().getStringExtra("game_id");
			String game_name = getIntent().getStringExtra("game_name");
			feedBackFragment = new FeedBackFragment();
			addFragment(feedBackFragment.setFlag("1", game_id, game_name));
			break;
		case FUN_Setting:
			actionbar.setLeftTitle("设置");
			addFragment(new SettingFragment());
			break;
		case FUN_TZ:
			if (UserManager.getInstance().checkLogin() && UserManager.getInstance().getUser().getBbs_uid().equals(getIntent().getStringExtra("authorid"))) {
				actionbar.setLeftTitle("我的帖子");
			} else {
				actionbar.setLeftTitle("他的帖子");
			}
			addFragment(new ForumIssueListFragment());
			break;
		case FUN_HT:
			actionbar.setLeftTitle("返回");
			addFragment(new ForumReplyListFragment());
			break;
		case FUN_GZ:
			if (UserManager.getInstance().checkLogin() && UserManager.getInstance().getUser().getBbs_uid().equals(getIntent().getStringExtra("authorid"))) {
				actionbar.setLeftTitle("我的关注");
			} else {
				actionbar.setLeftTitle("他的关注");
			}
			addFragment(new ForumUserAttentionListFragment());
			break;
		case FUN_FS:
			if (UserManager.getInstance().checkLogin() && UserManager.getInstance().getUser().getBbs_uid().equals(getIntent().getStringExtra("authorid"))) {
				actionbar.setLeftTitle("我的粉丝");
			} else {
				actionbar.setLeftTitle("他的粉丝");
			}
			addFragment(new ForumUserFunsListFragment());
			break;
		case FUN_DJ:
			actionbar.setLeftTitle("等级详情");
			addFragment(new ForumUserLevelFragment());
			break;
		case FUN_MESSAGE:
			actionbar.setLeftTitle("消息盒子");
			// Replaces the home action: before closing, it reloads the user's forum info, and the
			// activity finishes whether that request succeeds or fails.
			actionbar.setHomeClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserManager.getInstance().getUserBBSInfo(FunctionActivity.this, new HibernateCallback<UserBBSBean>() {
						@Override
						public void onSuccess(SuccessResponse<UserBBSBean> response) {
							// Puts the fresh forum bean on the cached user and stores it back
							// through setUser before closing.
							UserBean userBean = UserManager.getInstance().getUser();
							userBean.setUserBBSBean(response.body());
							UserManager.getInstance().setUser(userBean);
							finish();
						}

						@Override
						public void onFailed(ErrorResponse response) {
							finish();
						}
					});
				}
			});
			addFragment(new MessageFragment());
			break;
		case FUN_SQ:
			if (UserManager.getInstance().checkLogin() && UserManager.getInstance().getUser().getBbs_uid().equals(getIntent().getStringExtra("authorid"))) {
				actionbar.setLeftTitle("我的社区");
				Menu right = new Menu(this);
				right.setText("编辑");
				right.getTextView().setTextSize(18);
				actionbar.addMenu(right);
				addFragment(new SheQuFragment().setRightMenu(right));
			} else {
				actionbar.setLeftTitle("他的社区");
				addFragment(new SheQuFragment());
			}
			break;
		case FUN_About:
			actionbar.setLeftTitle("关于我们");
			addFragment(new AboutFragment());
			break;
		case FUN_Biantai:
			actionbar.setLeftTitle(getIntent().getStringExtra("title"));
			// The category list arrives as a Parcelable ArrayList extra alongside the title.
			// FenleiTabFragment gets the screen kind, the start tab and this list.
			ArrayList<FenLeiBean> list = getIntent().getParcelableArrayListExtra("list");
			addFragment(FenleiTabFragment.getInstance(FenleiTabFragment.BIANTAI, position, list));
			break;
		case FUN_Pojie:
			actionbar.setLeftTitle(getIntent().getStringExtra("title"));
			// Reuses the list variable declared in the previous case. Java scopes it to the whole
			// switch block, but it must be assigned here because that case's initialiser does not
			// run on this path.
			list = getIntent().getParcelableArrayListExtra("list");
			addFragment(FenleiTabFragment.getInstance(FenleiTabFragment.POJIE, position, list));
			break;
		case FUN_Kaifu:
			actionbar.setLeftTitle("开服表");
			addFragment(new KaifuTabFragment());
			break;
		case FUN_ModifyPwd:
			actionbar.setLeftTitle("修改密码");
			addFragment(new MineModifyPasswordFragment());
			break;
		case FUN_Pinglun:
			actionbar.setLeftTitle("我的评论");
			addFragment(new MinePinglunFragment());
			break;
		case FUN_Login:
			actionbar.setLeftTitle("用户登录");
			addFragment(new MineLoginFragment());
			break;
		case FUN_Regist:
			actionbar.setLeftTitle("用户注册");
			addFragment(new MineRegisterFragment());
			break;
		case FUN_ModifyInfo:
			actionbar.setLeftTitle("修改资料");
			addFragment(new MineModifyInfoFragment());
			break;
		// Also reached when no TYPE extra was given, since getType defaults to -1.
		default:
			actionbar.setLeftTitle("下载管理");
			addFragment(new DownloadManagerFragment());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying data is treated as picked photos: the "data" string list is added to
		// the feedback fragment. The request code plays no part, so this applies to every returned
		// result while a feedback fragment exists.
		if(data!=null&&feedBackFragment!=null){
			ArrayList<String> list = data.getStringArrayListExtra("data");
			feedBackFragment.addPhotoPathArray(list);
		}
		Log.e("", "");
		super.onActivityResult(requestCode, resultCode, data);
	}

}
