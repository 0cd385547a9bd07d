/*
 * Main "mine" tab. It builds a header plus nine entry rows from three parallel arrays and sends
 * every tap through open, which routes a guest to login when the row needs it and otherwise starts
 * FunctionActivity with the row's type and the user's ids. showUser paints the header from
 * UserManager's current user; it runs on data init, on renew, and through a UserObserver that is
 * registered in onDataInit and removed in onDestroy.
 */
package com.landelia.user.fragment;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.AppUtils;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseUIFragment;
import com.landelia.user.FunctionActivity;
import com.landelia.user.UserManager;
import com.landelia.user.UserObserver;
import com.landelia.user.bean.UserBean;

/**
 * 我的tab：头像昵称（未登录时提示登录）和各功能入口，盖住顶部搜索栏
 */
public class MineTabFragmentNew extends BaseUIFragment {

    /**
     * ROW_IDS, ROW_TYPES and ROW_LOGIN are parallel: entry i of each describes one row, so all
     * three must keep the same length and order. For example, index 0 opens FUN_MineDownload
     * without login and index 1 opens FUN_MineGift only for a logged-in user.
     */
    private static final int[] ROW_IDS = {R.id.mine_row_game, R.id.mine_row_gift, R.id.mine_row_comment,
            R.id.mine_row_collect, R.id.mine_row_community, R.id.mine_row_message, R.id.mine_row_download,
            R.id.mine_row_feedback, R.id.mine_row_setting};
    private static final int[] ROW_TYPES = {FunctionActivity.FUN_MineDownload, FunctionActivity.FUN_MineGift,
            FunctionActivity.FUN_Pinglun, FunctionActivity.FUN_MineCollect, FunctionActivity.FUN_SQ,
            FunctionActivity.FUN_MESSAGE, FunctionActivity.FUN_DownloadManager, FunctionActivity.FUN_FeedBack,
            FunctionActivity.FUN_Setting};
    // 这些入口需要先登录
    private static final boolean[] ROW_LOGIN = {false, true, true, true, true, true, false, false, false};

    private ImageView mAvatar;
    private TextView mName;

    /**
     * Held in a field so the same instance can be removed in onDestroy.
     */
    private UserObserver mUserObserver = new UserObserver() {
        @Override
        public void update(UserBean user) {
            showUser();
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_mine_tab_new, null);
        View header = view.findViewById(R.id.mine_header);
        // 本页盖住顶部栏，自己让出状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Adds the status bar height on top of the existing top padding; below KitKat the
            // header padding is left as laid out.
            header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + AppUtils.getStatusBarHeight(getActivity()),
                    header.getPaddingRight(), header.getPaddingBottom());
        }
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header always requires login, so a guest who taps it is sent to the login
                // screen.
                open(FunctionActivity.FUN_ModifyInfo, true);
            }
        });
        mAvatar = (ImageView) view.findViewById(R.id.mine_avatar);
        mName = (TextView) view.findViewById(R.id.mine_name);
        for (int i = 0; i < ROW_IDS.length; i++) {
            // Copied into final locals so each listener keeps its own row's type and login flag.
            final int type = ROW_TYPES[i];
            final boolean login = ROW_LOGIN[i];
            view.findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(type, login);
                }
            });
        }
        return view;
    }

    private void open(int type, boolean needLogin) {
        UserBean user = UserManager.getInstance().getUser();
        if (needLogin && user == null) {
            ActivityHelper.startUserLoginActivity(mActivity);
            return;
        }
        Intent intent = new Intent(mActivity, FunctionActivity.class);
        intent.putExtra(FunctionActivity.TYPE, type);
        // A guest reaches this point only from rows that need no login, and then no ids are added.
        if (user != null) {
            // 收藏、社区等页面按authorid判断是否本人，按uid取数据
            intent.putExtra("authorid", user.getBbs_uid());
            intent.putExtra("uid", user.getBbs_uid());
        }
        startActivity(intent);
    }

    private void showUser() {
        // mName stays null until onCreateContentView runs, so updates that arrive earlier are
        // ignored.
        if (mName == null) {
            return;
        }
        UserBean user = UserManager.getInstance().getUser();
        if (user == null) {
            mName.setText("点击登录");
            mAvatar.setImageResource(R.drawable.icon_default_avatar);
        } else {
            mName.setText(user.getNickname());
            BitmapLoader.with(mActivity).load(user.getIcon()).error(R.drawable.icon_default_avatar)
                    .loading(R.drawable.icon_default_avatar).into(mAvatar);
        }
    }

    @Override
    protected void onDataInit() {
        setLoadingView(false);
        showUser();
        // Registered after the first paint; the matching removal is in onDestroy.
        UserManager.getInstance().addUserObserver(mUserObserver);
    }

    @Override
    public void onRenew() {
        showUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeUserObserver(mUserObserver);
    }
}
