/*
 * Builds explicit Intents for the app's screens and starts them, with each public method filling
 * in the extras its target screen reads. Every launch except one goes through start, which adds
 * FLAG_ACTIVITY_NEW_TASK when the caller's context is not an Activity. The exception is
 * startUserPostsEditerForResult, which calls startActivityForResult on the given Activity so the
 * result comes back to that Activity with request code 1.
 */
package com.landelia.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.landelia.forum.ForumFunActivity;
import com.landelia.forum.PhotoViewActivity;
import com.landelia.forum.SubjectDetailActivity;
import com.landelia.forum.UserInputActivity;
import com.landelia.forum.bean.SubjectClassBean;
import com.landelia.forum.versions3.SubjectListActivity;
import com.landelia.game.ClassicDetailActivity;
import com.landelia.game.detail.DetailActivity;
import com.landelia.game.detail.DetailFunActivity;
import com.landelia.main.activity.SearchActivity;
import com.landelia.main.activity.WebActivity;
import com.landelia.user.FunctionActivity;

import java.util.ArrayList;

/**
 * 页面跳转：打开目标 Activity，附带目标页读取的 extras。
 */
public class ActivityHelper {

    private static Intent intent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    private static void start(Context context, Intent intent) {
        // Android requires a new task when an Activity is started from a non-Activity context such
        // as the Application. An Activity caller keeps the new screen in its own task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 登录：FunctionActivity.FUN_Login */
    public static void startUserLoginActivity(Context context) {
        start(context, intent(context, FunctionActivity.class).putExtra("type", FunctionActivity.FUN_Login));
    }

    /** 修改资料：FunctionActivity.FUN_ModifyInfo */
    public static void startUserEditerActivity(Context context) {
        start(context, intent(context, FunctionActivity.class).putExtra("type", FunctionActivity.FUN_ModifyInfo));
    }

    /** 下载管理：FunctionActivity.FUN_DownloadManager，打开第一页 */
    public static void startDownloadManager(Context context) {
        start(context, intent(context, FunctionActivity.class).putExtra("type", FunctionActivity.FUN_DownloadManager).putExtra("position", 0));
    }

    /** 他人社区：FunctionActivity.FUN_SQ；子页面读 "uid" 或 "authorid" */
    public static void startOtherUserInfoForumActivity(Context context, String uid) {
        // The same uid is stored under both keys, so whichever key the chosen sub-page reads, it
        // finds the value.
        start(context, intent(context, FunctionActivity.class).putExtra("type", FunctionActivity.FUN_SQ).putExtra("authorid", uid).putExtra("uid", uid));
    }

    public static void startGameDetailActivity(Context context, String id) {
        start(context, intent(context, DetailActivity.class).putExtra("id", id));
    }

    public static void startWebActivity(Context context, String url) {
        start(context, intent(context, WebActivity.class).putExtra("url", url));
    }

    public static void startSearchGameActivity(Context context) {
        start(context, intent(context, SearchActivity.class).putExtra("type", SearchActivity.TYPE_GAME));
    }

    public static void startForumFunActivity(Context context, int type) {
        start(context, intent(context, ForumFunActivity.class).putExtra("type", type));
    }

    public static void startLocalShareActivity(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // createChooser wraps the plain-text ACTION_SEND intent so the user picks a target app
        // each time. The chooser intent also goes through start, so a non-Activity caller still
        // gets NEW_TASK.
        start(context, Intent.createChooser(send, "分享到"));
    }

    /** 开发商的游戏：DetailFunActivity 类型 1 */
    public static void startGameDeveloperActivity(Context context, String developers) {
        start(context, intent(context, DetailFunActivity.class).putExtra("type", DetailFunActivity.TYPE_DEVELOPER).putExtra("name", developers));
    }

    /** 新游预告：DetailFunActivity 类型 2 */
    public static void startXinyouYugaoList(Context context) {
        start(context, intent(context, DetailFunActivity.class).putExtra("type", DetailFunActivity.TYPE_YUGAO));
    }

    /** 游戏列表（2 = 最热，其余 = 全部），不带分类 */
    public static void startClassListActivityWithoutBody(Context context, int order) {
        Intent intent = intent(context, ClassicDetailActivity.class);
        // Only order 2 selects the hot list with its title. Every other value, including 0 and
        // negatives, falls through to "new" and the all-games title.
        if (order == 2) intent.putExtra("order", "hot").putExtra("title", "最热游戏");
        else intent.putExtra("order", "new").putExtra("title", "全部游戏");
        start(context, intent);
    }

    public static void startPhotoViewActivity(Context context, int position, String[] urls) {
        start(context, intent(context, PhotoViewActivity.class).putExtra("position", position).putExtra("pics", urls));
    }

    /** 帖子详情；标题以 String 传递（getStringExtra 读不到 CharSequence） */
    public static void startSubjectDetailActivity(Context context, CharSequence title, String tid, String authorid,
                                                  String author, String intro, String comments, String views) {
        // A null title is passed on as null rather than as the text "null". tid and authorid go
        // through unchanged; authorid is stored under the key "author_id".
        start(context, intent(context, SubjectDetailActivity.class)
                .putExtra("title", title == null ? null : title.toString()).putExtra("tid", tid)
                .putExtra("author_id", authorid));
    }

    public static void startSubjectListActivity(Context context, String fid, String title, String icon, String hots, String threads) {
        // A null fid is sent as an empty string, so the list screen always receives a non-null
        // fid. The other values are passed as given, null included.
        start(context, intent(context, SubjectListActivity.class)
                .putExtra("fid", fid == null ? "" : fid).putExtra("title", title).putExtra("icon", icon)
                .putExtra("hots", hots).putExtra("threads", threads));
    }

    /** 发帖：UserInputActivity.TAG_POST，结果回到 activity */
    public static void startUserPostsEditerForResult(Activity activity, int position, String fid, ArrayList<SubjectClassBean> data) {
        // No putExtra overload takes an ArrayList, so the list is stored through putExtra(String,
        // Serializable) and its SubjectClassBean elements are serialized with it.
        Intent intent = intent(activity, UserInputActivity.class)
                .putExtra("tag", UserInputActivity.TAG_POST).putExtra("title", "发帖").putExtra("position", position)
                .putExtra("fid", fid).putExtra("data", data);
        // Request code 1 is the code the calling Activity's onActivityResult sees when the post
        // screen returns.
        activity.startActivityForResult(intent, 1);
    }
}
