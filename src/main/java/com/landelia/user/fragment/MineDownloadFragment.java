/*
 * Shows a paged list of games tied to the current user. onCreateDao builds the request URL and
 * pager, onCreateAdapter supplies the row adapter, and the inherited base class drives loading and
 * paging with the two. setRightMenu wires the host's top-right menu to the comments screen,
 * sending a logged-out user to login first, and returns this so it can be chained.
 */
package com.landelia.user.fragment;

import android.content.Intent;
import android.view.View;

import com.landelia.apps.ActivityHelper;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.PagerLoadingFragment;
import com.landelia.dao.DataListPageDao;
import com.landelia.dao.http.fac.DataFac;
import com.landelia.game.adapter.BaseMitemGameAdapter;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.Constant;
import com.landelia.http.UrlSplicer;
import com.landelia.user.FunctionActivity;
import com.landelia.user.UserManager;

/**
 * 我的游戏：当前用户下载过的游戏（Constant.MyDownload）；右上菜单进入我的评论
 */
public class MineDownloadFragment extends PagerLoadingFragment<GameInfoBean> {

    public MineDownloadFragment setRightMenu(BaseFragmentActivity.Menu menu) {
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 我的评论按当前用户取数据，未登录先登录
                if (!UserManager.getInstance().checkLogin()) {
                    ActivityHelper.startUserLoginActivity(mActivity);
                    return;
                }
                startActivity(new Intent(mActivity, FunctionActivity.class).putExtra(FunctionActivity.TYPE, FunctionActivity.FUN_Pinglun));
            }
        });
        return this;
    }

    @Override
    protected DataListPageDao<GameInfoBean> onCreateDao() {
        UrlSplicer splicer = new UrlSplicer(Constant.BaseUrl + Constant.MyDownload);
        // uid is added only when logged in; a guest still sends the request, just without a uid
        // parameter.
        if (UserManager.getInstance().checkLogin()) {
            splicer.conSplice("uid", UserManager.getInstance().getUser().getWww_uid());
        }
        return DataFac.pager(getActivity(), splicer, GameInfoBean.class, 1);
    }

    @Override
    protected BaseHolderAdapter<GameInfoBean, ?> onCreateAdapter() {
        return new BaseMitemGameAdapter(getActivity());
    }
}
