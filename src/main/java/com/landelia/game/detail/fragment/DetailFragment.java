/*
 * Game detail screen: reads the game id and "tools" flag from the hosting activity's intent and
 * builds the header, a download button and a sticky-header pager with an intro tab and a comment
 * tab. requestData fires two independent requests, one for the full detail and one for download
 * and comment counts, and both results go through init, which merges them into the shared game
 * field and refreshes the header and button label. The download button either drives a task in the
 * shared DownloadManager, keyed by the game's local download URL, or opens the web-disk page.
 * MyDownload turns task events into button text and progress, and reply and setReplyView swap the
 * comment bar for a reply editor.
 */
package com.landelia.game.detail.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.library.StickHeaderViewPager;
import com.library.scroll.ScrollFragment;
import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.AppManager;
import com.landelia.apps.AppUtils;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseUIFragment;
import com.landelia.dao.DataDao;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.game.bean.DetailExtraBean;
import com.landelia.game.bean.GameDetailBean;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.game.dao.CommentDao;
import com.landelia.game.dao.GameDataFac;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.download.DownloadManager;
import com.landelia.http.download.DownloadResponseListener;
import com.landelia.http.download.State;
import com.landelia.http.download.TaskHandler;
import com.landelia.main.activity.WebActivity;
import com.landelia.ui.custom.DownloadBtn;
import com.landelia.ui.custom.PagerTabScroller;
import com.landelia.ui.custom.TagView;
import com.landelia.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情页面
 */
@SuppressLint("InflateParams") public class DetailFragment extends BaseUIFragment {

    /**
     * Receives the merged GameDetailBean from init via setData.
     */
    private DetailIntroFragment mDetailIntro;
    private DetailCommentFragment mCommentFragment;
    /**
     * The order here must match the tab order added below: index 0 is the intro ("详情") and index 1
     * is the comments ("评论").
     */
    private List<ScrollFragment> fragments = new ArrayList<ScrollFragment>();
    private ImageView mBanner, mIcon;
    private TextView mTitle, mType, mSize, mVersion, mDownloads;
    private View mReplyBtn, mReplyLayout, mCommentView, mShare;
    private PagerTabScroller mIndicator;
    private TextView mTabComment;
    private TagView mSecurity;
    private RatingBar mRating;
    private DownloadBtn download;
    private CheckBox mFavorite;
    private EditText mRepyEdit;
    private GameInfoBean gameInfo;
    private DataDao<GameDetailBean> detaildao;
    /**
     * Copied from the "tools" intent extra; reply uses it to pass "2" or "" as the last saveReply
     * argument.
     */
    private boolean isTools;
    /**
     * Latest merged detail. It stays null until the first response arrives, and downloadLocal,
     * downloadWeb and onResume do nothing while it is null.
     */
    private GameDetailBean game;

    /**
     * Download tasks are looked up and created by the game's local download URL.
     */
    private DownloadManager<GameDownloadModel> mDownloaMmanager;
    /**
     * Created lazily in requestData together with detaildao, then reused on every renew.
     */
    private DataDao<DetailExtraBean> extraBeanDataDao;

    @Override public View onCreateContentView(LayoutInflater inflater) {
        this.gameInfo = (GameInfoBean) getActivity().getIntent()
            .getSerializableExtra("game_info");
        // Inflated without a parent view, which the class-level InflateParams suppression covers.
        View contentView = inflater.inflate(R.layout.fragment_detail_body, null);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mBanner = (ImageView) contentView.findViewById(R.id.game_tab_banner);
        mIcon = (ImageView) contentView.findViewById(R.id.detail_header_icon);
        mTitle = (TextView) contentView.findViewById(R.id.detail_header_title);
        mType = (TextView) contentView.findViewById(R.id.detail_header_type);
        mSize = (TextView) contentView.findViewById(R.id.detail_header_size);
        mVersion = (TextView) contentView.findViewById(R.id.detail_header_version);
        mDownloads = (TextView) contentView.findViewById(R.id.detail_header_counts);
        download = (DownloadBtn) contentView.findViewById(R.id.detail_download);
        mIndicator = (PagerTabScroller) contentView
            .findViewById(R.id.fragment_detail_pager_indicator);
        mTabComment = (TextView) contentView.findViewById(R.id.detail_header_tab_comment);
        mRepyEdit = (EditText) contentView.findViewById(R.id.detail_reply_edit);
        mReplyBtn = contentView.findViewById(R.id.detail_reply_btn);
        mCommentView = contentView.findViewById(R.id.detail_comment);
        mReplyLayout = contentView.findViewById(R.id.detail_reply_layout);
        mFavorite = (CheckBox) contentView.findViewById(R.id.detail_favorite);
        mShare = contentView.findViewById(R.id.detail_share);

        download.setSingle(true);

        isTools = getActivity().getIntent().getBooleanExtra("tools", false);

        contentView.findViewById(R.id.detail_download_layout);
        mDownloaMmanager = GameDownloadService.getDownloadManager(getActivity());

        StickHeaderViewPager shvp = (StickHeaderViewPager) contentView
            .findViewById(R.id.fragment_game_detail_shvp);
        // ViewPager keeps up to six pages on each side alive, more than the two tabs, so neither
        // tab fragment is torn down while swiping.
        shvp.getViewPager().setOffscreenPageLimit(6);
        mIndicator.setViewpager(shvp.getViewPager());
        mDetailIntro = new DetailIntroFragment();
        mCommentFragment = new DetailCommentFragment();
        fragments.add(mDetailIntro);
        fragments.add(mCommentFragment);
        mIndicator.addTextTab("详情", 15, 0xff333333);
        mIndicator.addTextTab("评论", 15, 0xff333333);
        // Uses the child fragment manager so the tab fragments are nested in this fragment's
        // lifecycle, not the activity's.
        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(shvp).setFragmentManager(getChildFragmentManager())
            .addScrollFragments(fragments).notifyData();

        download.setOnFunClickListener(new DownloadBtn.OnFunClickListener() {
            @Override public void onClick(int fun) {
                // 0: local download, 1: web disk download
                switch (fun) {
                    case 0:
                        downloadLocal();
                        break;
                    case 1:
                        downloadWeb();
                        break;
                }
            }
        });
        mReplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // When no user is logged in, tapping the reply area only opens the login screen.
                boolean login = UserManager.getInstance().checkLogin();
                if (login) {
                    OnHttpRequest<String> req = new OnHttpRequest<String>() {
                        @Override public void onSuccess(SuccessResponse<String> response) {

                        }

                        @Override public void onFailed(ErrorResponse response) {

                        }
                    };
                } else {
                    ActivityHelper.startUserLoginActivity(getActivity());
                }
            }
        });

        return contentView;
    }

    /**
     * Guarded because the edit view exists only after onCreateContentView has run.
     */
    public void setTextHit(String hint) {
        if (mRepyEdit != null) {
            mRepyEdit.setHint(hint);
        }
    }

    /**
     * Acts as a toggle on the local download. An installed package is launched. Otherwise an
     * existing task is resumed from FAILURE or PAUSE, stopped while LOADING or START, or installed
     * on SUCCESS; SUSPENDED matches no case and does nothing. With no task, a new one is created
     * and started through addTask.
     */
    private void downloadLocal() {
        if (game != null) {
            boolean exist = AppManager.getInstance()
                .checkApkExist(getActivity(), game.getApk_pkg());

            if (exist) {
                AppManager.getInstance().launchApp(getActivity(), game.getApk_pkg());
            } else {
                String downsurl = game.getLocaldownloadUrl();
                TaskHandler<GameDownloadModel> task = mDownloaMmanager.getTask(downsurl);
                // Set before the branches, so the label changes on every tap until a listener
                // callback replaces it.
                download.setText("等待中");
                if (task != null) {
                    // Re-attaches a listener so the task's later events update this fragment's
                    // button.
                    task.setListener(new MyDownload());
                    GameDownloadModel model = task.get();
                    State status = model.getStatus();
                    switch (status) {
                        case FAILURE:
                        case PAUSE:
                            task.start();
                            break;
                        case LOADING:
                        case START:
                            task.stop();
                            break;
                        case SUCCESS:
                            AppManager.getInstance()
                                .installApk(model.getAbsolutePath(), getActivity());
                            break;
                    }
                } else {
                    // The new task copies the display fields from game. Its filename is the title
                    // plus ".apk" (e.g. "Foo" becomes "Foo.apk"), and its URL is the same local
                    // URL that getTask uses as the lookup key.
                    GameDownloadModel request = new GameDownloadModel();
                    request.setApk_pkg(game.getApk_pkg());
                    request.setDown_total(game.getDown_total());
                    request.setFilename(game.getTitle() + ".apk");
                    request.setGameId(game.getId());
                    request.setIcons(game.getUrl_icons());
                    request.setIntro(game.getIntro());
                    request.setRating(game.getRating());
                    request.setSimple_name(game.getTitle());
                    request.setSize(game.getSize());
                    request.setTitle(game.getTitle());
                    request.setType(game.getType());
                    request.setUrl(game.getLocaldownloadUrl());
                    request.setVersionCode(Float.valueOf(game.getVersionCode()));

                    mDownloaMmanager.addTask(request).setListener(new MyDownload());
                }
            }
        }
    }

    /**
     * 网盘下载
     */
    private void downloadWeb() {
        // Opens WebActivity on the web-disk URL, also passing the icon and id as extras.
        if (game != null) {
            String url = game.getWebdownloadUrl();
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("game_icon", game.getIcons());
            intent.putExtra("game_id", game.getId());
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Merges an incoming bean into the shared game field and refreshes every header view. When a
     * bean replaces an older one, it keeps the older down_total and comment count, which come from
     * the extra request. If the extra request finishes first with 1200 downloads and the detail
     * request finishes later, the new detail bean still shows 1200. If the order is reversed, the
     * same object is passed back in and the copy is a no-op.
     */
    private void init(final GameDetailBean game) {
        if (game != null) {
            if (this.game != null) {
                game.setDown_total(this.game.getDown_total());
                game.setCommentCount(this.game.getCommentCount());
            }
            this.game = game;

            final String collect = game.getIs_shoucang();
            // The checkbox is checked only for "1" after trimming, cleared for any other non-empty
            // value, and left as it is for an empty value.
            if (!AppUtils.emptyStr(collect)) {
                if ("1".equals(collect.trim())) {
                    mFavorite.setChecked(true);
                } else {
                    mFavorite.setChecked(false);
                }
            }

            mShare.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The share text is the title, a newline, a label and the local download URL.
                    ActivityHelper.startLocalShareActivity(getActivity(),
                        game.getTitle() + "\n" + "下载地址：" + game.getLocaldownloadUrl());
                }
            });
            mFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean login = UserManager.getInstance().checkLogin();
                    // Not logged in: open login and undo the check the tap just made.
                    if (!login) {
                        ActivityHelper.startUserLoginActivity(getActivity());
                        mFavorite.setChecked(false);
                    } else {
                        if (mFavorite.isChecked()) {
                        }
                    }
                }
            });
            mTitle.setText(game.getTitle());
            mType.setText(game.getType());
            mSize.setText(game.getSize());
            // The same icon URL is shown blurred as the banner and, below, sharp in the icon view
            // with a gray placeholder.
            BitmapLoader.with(getActivity()).load(game.getIcons()).intoBlur(mBanner);
            mVersion.setText(game.getDate());
            mDownloads.setText(AppUtils.formatStr2Downloads(game.getDown_total()));
            mDetailIntro.setData(game);
            // The count is stored as a string, so e.g. "12" gives "玩家评论(12)".
            mTabComment.setText("玩家评论(" + game.getCommentCount() + ")");

            BitmapLoader.with(getActivity()).load(game.getIcons())
                .loading(R.drawable.icon_logo_gray).error(R.drawable.icon_logo_gray).into(mIcon);
            // An installed package takes priority over any task. With no task and no install, the
            // label is left unchanged.
            boolean exist = AppManager.getInstance()
                .checkApkExist(getActivity(), game.getApk_pkg());
            if (exist) {
                download.setText("打开");
            } else {
                TaskHandler<GameDownloadModel> task = mDownloaMmanager
                    .getTask(game.getLocaldownloadUrl());
                if (task != null) {
                    task.setListener(new MyDownload());
                    GameDownloadModel model = task.get();
                    State status = model.getStatus();
                    // Task lengths are narrowed to int for the progress bar.
                    download.setMax((int) model.getLength());
                    download.setProgress((int) model.getCurLength());
                    switch (status) {
                        case FAILURE:
                            download.setText("重试");
                            break;
                        case PAUSE:
                            download.setText("继续");
                            break;
                        case LOADING:
                        case START:
                            download.setText("暂停");
                            break;
                        case SUCCESS:
                            download.setText("安装");
                            break;
                        case SUSPENDED:
                            download.setText("等待");
                            break;
                    }
                }
            }
        }
    }


    /**
     * Re-runs init on the current game so the button reflects installs or downloads that changed
     * while the screen was away. init repeats the install check itself.
     */
    @Override public void onResume() {
        if (game != null) {
            boolean exist = AppManager.getInstance()
                .checkApkExist(getActivity(), game.getApk_pkg());
            if (exist) {
                download.setText("打开");
            }
            init(game);
        }
        super.onResume();
    }

    @Override public void onRenew() {
        requestData();
    }

    /**
     * Clears the loading view right after the requests are sent; the detail callbacks clear it
     * again when they finish.
     */
    @Override protected void onDataInit() {
        requestData();
        setLoadingView(false);
    }

    /**
     * Both DAOs are built once from the intent extras and reused by onRenew. The two requests run
     * independently and may finish in either order, which init's count merge allows for.
     */
    private void requestData() {
        if (detaildao == null || extraBeanDataDao == null) {
            String id = getActivity().getIntent().getStringExtra("id");
            boolean isTools = getActivity().getIntent().getBooleanExtra("tools", false);
            detaildao = GameDataFac.createGameDetail(getActivity(), id, isTools);
            extraBeanDataDao = GameDataFac.createDetailExtra(getActivity(), id);
        }
        extraBeanDataDao.requestData(new OnHttpRequest<DetailExtraBean>() {
            @Override public void onSuccess(SuccessResponse<DetailExtraBean> response) {
                if (response.body() != null) {
                    // The extra response can arrive before the detail. A placeholder bean holds
                    // the counts until the detail bean replaces it in init.
                    if (game == null) {
                        game = new GameDetailBean();
                    }
                    game.setDown_total(response.body().getDown_total());
                    // Converted to a string because GameDetailBean stores the comment count as
                    // text.
                    game.setCommentCount(response.body().getCommentCount() + "");
                    init(game);
                }
            }

            @Override public void onFailed(ErrorResponse response) {
            }
        });
        detaildao.requestData(new OnHttpRequest<GameDetailBean>() {
            @Override public void onSuccess(SuccessResponse<GameDetailBean> response) {
                // init ignores a null body, but the loading view is cleared either way.
                init(response.body());
                setLoadingView(false);
            }

            @Override public void onFailed(ErrorResponse response) {
                setLoadingView(false);
            }
        });
    }


    /**
     * Switches the bottom bar to a reply editor for the given comment and returns the reply
     * layout. A null dao returns the layout without changing anything. Each call replaces the send
     * button's listener, so only the latest dao, comment_id and callback are used.
     */
    public View reply(final CommentDao dao, final String comment_id,
                      final OnHttpRequest<String> result) {
        Log.e("reply", dao + "");
        if (dao == null) {
            return mReplyLayout;
        }
        setReplyView(true);
        mReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String content = mRepyEdit.getText().toString();
                // Whitespace-only input is rejected with a toast and the editor stays open.
                if (AppUtils.emptyStr(content.trim())) {
                    makeToastShort("请输入内容");
                } else {
                    // After sending, the editor closes, its text is cleared and the keyboard is
                    // hidden.
                    dao.saveReply(result, content, comment_id, isTools ? "2" : "");
                    setReplyView(false);
                    mRepyEdit.setText("");
                    AppUtils.hideSoftInput(getActivity());
                }
            }
        });

        // 强制弹出软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so it is shown here when currently hidden.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        return mReplyLayout;
    }

    /**
     * The comment view and the reply controls are shown alternately; focus goes to the edit field
     * when the reply controls appear.
     */
    public void setReplyView(boolean visible) {
        if (visible) {
            mCommentView.setVisibility(View.GONE);
            mReplyBtn.setVisibility(View.VISIBLE);
            mRepyEdit.setVisibility(View.VISIBLE);
            mRepyEdit.requestFocus();
        } else {
            mCommentView.setVisibility(View.VISIBLE);
            mReplyBtn.setVisibility(View.GONE);
            mRepyEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true whenever the comment view is not VISIBLE, including INVISIBLE. It also returns
     * true when the check throws, for example before the views are inflated.
     */
    public boolean getReplyVisible() {
        try {
            if (mCommentView.getVisibility() == View.VISIBLE) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Maps download events to button labels and progress. updateURL reads game directly; every
     * listener is attached only after game has been checked non-null or set.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {

        @Override public String updateURL() {
            return game.getLocaldownloadUrl();
        }

        @Override public void onStart(GameDownloadModel info) {
            download.setText("暂停");
        }

        @Override public void onFailure(GameDownloadModel info) {
            download.setText("重试 ");
        }

        @Override public void onProgress(GameDownloadModel info) {

            download.setMax((int) info.getLength());
            download.setProgress((int) info.getCurLength());
            // Shows the current speed, e.g. a formatted size followed by "/S", while the bar
            // tracks bytes done against the total.
            download.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/S");
        }

        @Override public void onPause(GameDownloadModel info) {
            download.setText("继续");
        }

        @Override public void onSuccess(GameDownloadModel info) {
            download.setText("安装");
        }

        /**
         * Deletion, queueing and suspension leave the button as it is.
         */
        @Override public void onDelete(GameDownloadModel info) {

        }

        @Override public void enQueue(GameDownloadModel info) {

        }

        @Override public void suspended(GameDownloadModel info) {
        }
    }

}
