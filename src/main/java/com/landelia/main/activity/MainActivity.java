/*
 * Hosts the app's main screen: a bottom tab bar that switches between five fragments, an action
 * bar with search, account and download-manager shortcuts, and startup work. onCreate opens the
 * splash activity, asks for permissions and checks for an app update. It then shows the tab given
 * by the FLAG_TAB extra and tries auto login; on Wi-Fi with auto-download enabled, it also
 * restarts stopped downloads. setFragment keeps one fragment per tab, found by tag, and shows the
 * chosen one while hiding the last one shown, using static fields shared across instances. Back
 * sends the task to the background while downloads exist; otherwise two presses within three
 * seconds exit the app.
 */
package com.landelia.main.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.AppUtils;
import com.landelia.apps.PermissionUtils;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.classic.AppClassicManager;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.find.FindTabFragment;
import com.landelia.game.GameTabFragmentNew;
import com.landelia.http.download.DownloadManager;
import com.landelia.http.download.State;
import com.landelia.http.download.TaskHandler;
import com.landelia.rank.AppRankManager;
import com.landelia.setting.AppSettingManager;
import com.landelia.ui.custom.MyTabHost;
import com.landelia.update.CustomUpdateDialog;
import com.landelia.update.UpdateManager;
import com.landelia.user.UserManager;
import com.landelia.user.fragment.MineTabFragmentNew;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity implements CustomUpdateDialog.UpdateDialogListener {

    /**
     * Positions 0 to 4 map to TAG_1 to TAG_5. setFragment uses the tag to reuse a tab's fragment
     * instead of adding a second one.
     */
    public static final String TAG_1 = "main_tab1";
    public static final String TAG_2 = "main_tab2";
    public static final String TAG_3 = "main_tab3";
    public static final String TAG_4 = "main_tab4";
    public static final String TAG_5 = "main_tab5";
    /**
     * FLAG_TAB is the intent extra holding the tab index, which defaults to 0 when absent. The
     * value of FLAG_MANAGER, 4, is the position setFragment maps to TAG_5.
     */
    public static final String FLAG_TAB = "main_tab";
    public static final int FLAG_MANAGER = 4;

    /**
     * These are static, so they are shared by every instance. onDestroy clears mFragManager and
     * mOldFragment so the next instance fetches its own manager and hides none of the old fragments.
     */
    private static FragmentManager mFragManager;
    /**
     * Replaced by a new transaction on each setFragment call, because a transaction can only be
     * committed once.
     */
    private static FragmentTransaction mTransaction;
    private static Fragment mOldFragment;
    private UpdateManager updateManager;

    private MyTabHost mTabView;
    private FrameLayout mFrameContent;
    private FrameLayout mFrameContentBelow;
    /**
     * True during the three seconds after the first back press. It is set on the main thread and
     * cleared on the Timer's thread.
     */
    private boolean isExit;
    private boolean hasStart;
    private ActionBar actionBar;
    private View mActionbar;
    private int[] permissions = {2, 1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started before super.onCreate and before this screen's content, so the splash screen
        // sits on top of this activity.
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        // The results come back through onPermissionSuccessed and onPermissionFailed below.
        PermissionUtils.requestMultiPermissions(this, permissions, this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.search_action_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.startSearchGameActivity(MainActivity.this);
            }
        });
        findViewById(R.id.search_action_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().checkLogin()) {
                    ActivityHelper.startUserEditerActivity(MainActivity.this);
                } else {
                    ActivityHelper.startUserLoginActivity(MainActivity.this);
                }
            }
        });
        findViewById(R.id.search_action_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.startDownloadManager(MainActivity.this);
            }
        });

        // This activity is passed as the dialog listener, so the update dialog's outcome arrives
        // in cancel and success below.
        updateManager = new UpdateManager(this, this, this);
        updateManager.checkoutUpdate();

        mFrameContent = (FrameLayout) findViewById(R.id.main_content);
        mFrameContentBelow = (FrameLayout) findViewById(R.id.main_content_below_actionbar);
        mTabView = (MyTabHost) findViewById(R.id.main_bottom_tab);
        mTabView.setOnTabSelectedListener(new MyTabHost.OnTabSelectedListener() {
            @Override
            public void onTabSelect(View view, int position) {
                setFragment(position);
            }
        });
        // Here the fragment is set before the tab is marked selected; onNewIntent does the same
        // two steps in the other order.
        int tabposition = getIntent().getIntExtra(FLAG_TAB, 0);
        setFragment(tabposition);
        mTabView.setTabSelect(tabposition);
        mActionbar = findViewById(R.id.search_action_bar);
        UserManager.getInstance().checkAutoLogin(this);

        //检查自动下载
        if(AppUtils.isWifiConnected(this) && AppSettingManager.getSetting(this).isWifiAutoDownload()){
            allDownloadingStart();
        }

        // From KitKat on, the action bar's top padding grows by the status bar height, so its
        // content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActionbar.setPadding(mActionbar.getPaddingLeft(), mActionbar.getPaddingTop() + AppUtils.getStatusBarHeight(this), mActionbar.getPaddingRight(), mActionbar.getPaddingBottom());
        }

    }

    /**
     * 所有的下载项开始下载
     */
    private void allDownloadingStart() {
        // Only tasks in FAILURE, PAUSE, DELETED or SUSPENDED are started. Tasks in other states in
        // the list are left as they are.
        DownloadManager<GameDownloadModel> downloadManager = GameDownloadService.getDownloadManager(this);
        List<TaskHandler<GameDownloadModel>> downloadingList = downloadManager.getOnLoading();
        for (int i = 0; i < downloadingList.size(); i++) {
            TaskHandler<GameDownloadModel> taskHandler = downloadingList.get(i);
            GameDownloadModel gameDownloadModel = taskHandler.get();
            State status = gameDownloadModel.getStatus();
            switch (status) {
                case FAILURE:
                case PAUSE:
                case DELETED:
                case SUSPENDED:
                    taskHandler.start();
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a new intent reaches this instance, it switches to the tab named in FLAG_TAB, or to
        // tab 0 if the extra is missing.
        int tabposition = intent.getIntExtra(FLAG_TAB, 0);
        mTabView.setTabSelect(tabposition);
        setFragment(tabposition);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * While mFragManager is null (the first call, or the first after onDestroy), every fragment
     * the manager already holds is hidden and committed. Then the tab's fragment is found by tag
     * or created and added. A position outside 0 to 4 leaves fragment null, so nothing is
     * committed. Exceptions are only printed, so a failed switch leaves the previous tab showing.
     */
    public void setFragment(int position) {
        try {
            if (mFragManager == null) {
                mFragManager = getSupportFragmentManager();
                mTransaction = mFragManager.beginTransaction();
                List<Fragment> fragments = mFragManager.getFragments();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        mTransaction.hide(f);
                    }
                }
                mTransaction.commit();
            }
            mTransaction = mFragManager.beginTransaction();
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = mFragManager.findFragmentByTag(TAG_1);
                    if (fragment == null) {
                        fragment = new GameTabFragmentNew();
                        mTransaction.add(mFrameContentBelow.getId(), fragment, TAG_1);
                    }
                    break;
                case 1:
                    fragment = mFragManager.findFragmentByTag(TAG_2);
                    if (fragment == null) {
                        fragment = new FindTabFragment();
                        mTransaction.add(mFrameContentBelow.getId(), fragment, TAG_2);
                    }
                    break;
                case 2:
                    fragment = mFragManager.findFragmentByTag(TAG_3);
                    if (fragment == null) {
                        fragment = AppRankManager.create().main();
                        mTransaction.add(mFrameContentBelow.getId(), fragment, TAG_3);
                    }
                    break;
                case 3:
                    fragment = mFragManager.findFragmentByTag(TAG_4);
                    if (fragment == null) {
                        fragment = AppClassicManager.create().main();
                        mTransaction.add(mFrameContentBelow.getId(), fragment, TAG_4);
                    }
                    break;
                case 4:
                    fragment = mFragManager.findFragmentByTag(TAG_5);
                    if (fragment == null) {
                        fragment = new MineTabFragmentNew();
                        // Unlike tabs 0 to 3, which go in main_content_below_actionbar, the fifth
                        // tab is added to main_content.
                        mTransaction.add(mFrameContent.getId(), fragment, TAG_5);
                    }
                    break;
            }

            if (fragment != null) {
                Log.d("MainActivity", fragment.toString());
                // Selecting the tab already shown skips the hide and only shows it again.
                if (mOldFragment != null && mOldFragment != fragment) {
                    mTransaction.hide(mOldFragment);
                }
                mTransaction.show(fragment);
                // commitAllowingStateLoss does not throw when the state has already been saved,
                // but a change committed then may be lost if the activity is recreated.
                mTransaction.commitAllowingStateLoss();
                mOldFragment = fragment;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties main_content and clears the static manager and last fragment, so the next
        // instance does not work through this instance's FragmentManager. System.gc is only a
        // request.
        if (mFrameContent.getChildCount() > 0)
            mFrameContent.removeAllViews();
        mFragManager = null;
        mOldFragment = null;
        mFrameContent = null;
        System.gc();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is not called, so the fragment manager's state is not written into outState; only
        // a log line is made.
        Log.d("MainActivity", "onSaveInstanceState" + outState.toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every branch for the back key returns true, so the default back handling never runs.
        // While the download list has any entry, the task moves to the background and the process
        // is not exited.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            //如果正在下载，按返回键只在后台执行
            List<TaskHandler<GameDownloadModel>> downloadList = GameDownloadService.getDownloadManager(this).getDownloadList();
            if (downloadList.size() > 0) {
                moveTaskToBack(true);
            } else if (isExit) {
                AppSettingManager.getSetting(this).exitApp(this);
            } else {
                isExit = true;
                makeToastShort(R.string.press_again_exit);
                final Timer timer = new Timer();
                // The timer runs off the main thread and clears isExit after 3 s, ending the
                // window for the second press; then its thread ends.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                        timer.cancel();
                    }
                }, 3000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void cancel(boolean isFinish) {
        if (isFinish) {
            AppSettingManager.getSetting(this).exitApp(this);
        }
    }

    @Override
    public void success(boolean isFinish) {
        if (isFinish) {
            AppSettingManager.getSetting(this).exitApp(this);
        }
    }

    @Override
    public void onPermissionSuccessed(int requestCode) {
        // Request code 1 starts the update download with the URL and force flag held by
        // updateManager; other codes are ignored.
        if (requestCode == 1) {
            updateManager.download(updateManager.download_url, updateManager.isForce);
        }
    }

    @Override
    public void onPermissionFailed(int requestCode) {
        // Only a denied multi-permission request shows the toast warning that downloads and other
        // features may be affected.
        if (requestCode == PermissionUtils.CODE_MULTI_PERMISSION) {
            makeToastShort("缺少相关权限可能会影响APP下载及其他功能");
        }
    }
}
