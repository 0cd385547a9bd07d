/*
 * Hosts one of several discovery screens in a single activity, chosen by the integer extra under
 * TYPE in the launching intent. initFragment reads that extra and adds the matching fragment.
 * onInitActionBar reads the same extra again to set the left title and, for some types, extra
 * action-bar menus with their click handling. Both switches must stay in step, so a new type needs
 * a case in each. A missing or unknown value (default -1) adds no fragment and leaves an empty
 * title.
 */
package com.landelia.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.find.fragment.ActiviteUserFragment;
import com.landelia.find.fragment.H5TabFragment;
import com.landelia.forum.AppForumManager;
import com.landelia.find.fragment.PingceListFragment;
import com.landelia.find.libao.LibaoTabFragment;
import com.landelia.game.fragment.TypeBibeiFragment;
import com.landelia.game.fragment.ZhuanTiFragment;
import com.landelia.game.fragment.ZhuantiDetailFragment;
import com.landelia.main.activity.SearchActivity;
import com.landelia.user.FunctionActivity;
import com.landelia.user.UserManager;

/**
 * 发现 类型 tabfragment
 */
public class FindTypeActivity extends ActionBarFragmentActitity {

    /**
     * Allowed values for the TYPE extra; each one selects both a content fragment and an
     * action-bar setup.
     */
    public static final int Html = 1;
    public static final int Libao = 2;
    public static final int Zhuanti = 3;
    public static final int PingCe = 4;
    public static final int PingCeMore = 5;
    public static final int LibaoMore = 6;
    public static final int ActiviteUser = 7;
    public static final int Jingpin = 8;
    public static final int ZhuantiDetail = 9;
    public static final int Forum = 10;
    public static final int Bibei = 11;
    /**
     * Key of the int extra that callers set to one of the constants above.
     */
    public static String TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initFragment();
    }


    /**
     * Adds exactly one fragment per known type. PingCe and PingCeMore get the same list fragment,
     * as do Libao and LibaoMore; each pair differs only in the action bar set up below. Forum
     * takes its fragment from AppForumManager instead of constructing one.
     */
    private void initFragment() {
        Intent intent = getIntent();
        int type = intent.getIntExtra(TYPE, -1);
        switch (type) {
            case Html:
                addFragment(new H5TabFragment());
                break;
            case Libao:
                addFragment(new LibaoTabFragment());
                break;
            case Zhuanti:
                addFragment(new ZhuanTiFragment());
                break;
            case PingCe:
                addFragment(new PingceListFragment());
                break;
            case PingCeMore:
                addFragment(new PingceListFragment());
                break;
            case LibaoMore:
                addFragment(new LibaoTabFragment());
                break;
            case ActiviteUser:
                addFragment(new ActiviteUserFragment());
                break;
            case Jingpin:
                addFragment(new JingpinFragment());
                break;
            case ZhuantiDetail:
                addFragment(new ZhuantiDetailFragment());
                break;
            case Forum:
                addFragment(AppForumManager.create().createMain());
                break;
            case Bibei:
                addFragment(new TypeBibeiFragment());
                break;
        }
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        Intent intent = getIntent();
        int type = intent.getIntExtra(TYPE, -1);
        // Starts empty, so types without a case, including the -1 default, still reach
        // setLeftTitle with an empty string.
        String title = "";
        switch (type) {
            case Html:
                title = "点开就玩";
                break;
            case Libao:
                title = "活动";
                Menu menu = new Menu(this);
                menu.setText("我的礼包");
                menu.getTextView().setTextSize(18f);
                actionbar.addMenu(menu);
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gift list needs a signed-in user. Without login the click opens the
                        // login screen instead of FunctionActivity on its mine-gift page.
                        boolean login = UserManager.getInstance().checkLogin();
                        if (!login) {
                            ActivityHelper.startUserLoginActivity(FindTypeActivity.this);
                        } else {
                            Intent intent = new Intent(FindTypeActivity.this, FunctionActivity.class);
                            intent.putExtra(FunctionActivity.TYPE, FunctionActivity.FUN_MineGift);
                            startActivity(intent);
                        }
                    }
                });
                break;
            case Zhuanti:
                title = "精选专辑";
                break;
            case ZhuantiDetail:
                title = "专题详情";
                break;
            case Forum:
                title = "论坛";
                Menu search = new Menu(this);
                search.setText("搜索");
                search.getTextView().setTextSize(18f);
                actionbar.addMenu(search);
                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens SearchActivity with TYPE_TIEZI under the literal key "type", not
                        // the TYPE constant of this class.
                        startActivity(new Intent(FindTypeActivity.this, SearchActivity.class).putExtra("type", SearchActivity.TYPE_TIEZI));
                    }
                });
                break;
            case Bibei:
                title = "装机必备";
                break;
            case PingCe:
                title = "游戏评测";
                break;
            case PingCeMore:
                title = "更多评测";
                break;
            case LibaoMore:
                title = "精彩礼包";
                break;
            case ActiviteUser:
                title = "奇友排名";
                break;
            case Jingpin:
                title = "每日精品";
                // This type recolours the action bar and adds two icon menus, share then game
                // list, before their listeners are attached.
                actionbar.setBgColor("#018BA4");
                Menu share = new Menu(this);
                share.setImageResource(R.drawable.icon_share);
                actionbar.addMenu(share);
                Menu gameList = new Menu(this);
                gameList.setImageResource(R.drawable.icon_game_list);
                actionbar.addMenu(gameList);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share passes a fixed string, not anything taken from the intent.
                        ActivityHelper.startLocalShareActivity(FindTypeActivity.this,"www.share.example");
                    }
                });
                gameList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the class list screen without body and passes the fixed value 2
                        // unchanged.
                        ActivityHelper.startClassListActivityWithoutBody(FindTypeActivity.this, 2);
                    }
                });
                break;
        }
        // Runs after the switch, so every branch, including no match, sets the title exactly once.
        actionbar.setLeftTitle(title);
    }
}
