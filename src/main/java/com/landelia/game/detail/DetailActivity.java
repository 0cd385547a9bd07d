/*
 * Shows one game's detail screen. The header holds an icon, a blurred banner, size, version and
 * download count, and sits above a sticky-header pager with intro, comment, gift-pack and
 * server-opening tabs. onCreate wires the views and listeners, then calls requestData, whose
 * server reply flows into init. init fills the header, adds the remaining tabs once through
 * tabInit and binds the download button to any existing download task. A bottom bar swaps between
 * download controls and a comment/reply input; the selected tab drives it, and so do fragments
 * calling setReplyId or reply. Download progress comes back through MyDownload, which only
 * relabels the shared download button.
 */
package com.landelia.game.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.fiftyshadesof.FiftyShadesOf;
import com.library.StickHeaderViewPager;
import com.library.scroll.HeaderScrollListener;
import com.library.scroll.ScrollFragment;
import com.nineoldandroids.animation.ObjectAnimator;
import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.AppManager;
import com.landelia.apps.AppUtils;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.base.StickHeaderPagerLoadingFragment;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.game.bean.GameDetailBean;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.game.dao.CommentDao;
import com.landelia.game.detail.fragment.DetailCommentFragment;
import com.landelia.game.detail.fragment.DetailIntroFragment;
import com.landelia.game.detail.fragment.DetailLibaoFragment;
import com.landelia.game.detail.fragment.DetailOpenServiceFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.http.download.DownloadManager;
import com.landelia.http.download.DownloadResponseListener;
import com.landelia.http.download.State;
import com.landelia.http.download.TaskHandler;
import com.landelia.main.activity.WebActivity;
import com.landelia.ui.custom.DownloadBtn;
import com.landelia.ui.custom.PagerTabScroller;
import com.landelia.ui.custom.TagView;
import com.landelia.user.FunctionActivity;
import com.landelia.user.UserManager;
import com.landelia.widget.view.ExpandableTextView;
import com.landelia.widget.view.refreshview.AdoveView;
import com.landelia.widget.view.refreshview.VRefreshParent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * Most click handlers are bound inside init, so nothing but the back and expand controls responds
 * until the detail request succeeds.
 */
public class DetailActivity extends BaseFragmentActivity {
    private ImageView mBanner;
    private ImageView mIcon;

    private TextView mTitle;
    private TextView mType;
    private TextView mVersion;
    private TextView mDownloads;
    private TextView mSize;
    private TagView mSecurity;

    private CheckBox mFavorite;
    private View mShare;
    private DownloadBtn download;

    private PagerTabScroller mIndicator;
    private StickHeaderViewPager mShvp;

    private View mHeadForeground;
    private ExpandableTextView mSysRequire;
    private View mSysRequireMore;
    private View mHeaderSystemRequire;
    private TextView mTabComment;
    private View mCommentView;
    private View mActionbar;
    private View mHeaderView;

    private TextView mLanguage;
    private String mParent_id;

    private EditText mRepyEdit;
    private TextView mReplyBtn;
    private VRefreshParent mVrefresh;

    /**
     * Placeholder shimmer over title, downloads, size and type while the detail loads; init stops
     * it when data arrives, and the failure branch of requestData stops it too.
     */
    private FiftyShadesOf FiftyShadesOfHeader;

    /**
     * The two foreground colours share the same RGB and differ only in alpha (0xff vs 0x00), so
     * the header overlay fades from transparent to opaque as the header scrolls away.
     */
    private int mForegroundEndColor = 0xff33b5e5;
    private int mForegroundStartColor = 0x0033b5e5;
    /**
     * Pager pages in tab order; onPageSelected indexes this list by pager position, so its order
     * must match the tab labels added in tabInit.
     */
    private List<ScrollFragment> fragments = new ArrayList<ScrollFragment>();
    /**
     * Tasks in this manager are looked up by the game's local download URL, both in downloadLocal
     * and in init.
     */
    private DownloadManager<GameDownloadModel> mDownloaMmanager;

    /**
     * Guards tabInit so that repeated init calls, including the one on every onResume, do not
     * append the three extra fragments and tabs again.
     */
    private boolean tabinited = false;

    private GameInfoBean gameInfo;
    /**
     * Read from the "tools" intent extra; reply() sends "2" to saveReply when it is set and an
     * empty string otherwise.
     */
    private boolean isTools;
    private View mDownloadsLayout;
    private DetailIntroFragment detailIntroFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_detail_body);
        findViewById(R.id.actionbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gameInfo = (GameInfoBean) getIntent().getSerializableExtra("game_info");
        isTools = getIntent().getBooleanExtra("tools", false);
        findviews();
        // From KitKat on, the header and action bar get extra top padding equal to the status bar
        // height, pushing their content below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mHeaderView.setPadding(mHeaderView.getPaddingLeft(), mHeaderView.getPaddingTop()
                    + AppUtils.getStatusBarHeight(this), mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
            mActionbar.setPadding(mActionbar.getPaddingLeft(), mActionbar.getPaddingTop()
                    + AppUtils.getStatusBarHeight(this), mActionbar.getPaddingRight(), mActionbar.getPaddingBottom());
        }
        download.setSingle(true);
        mDownloaMmanager = GameDownloadService.getDownloadManager(this);

        // A limit of 6 is above the four pages this screen ever has, so every tab fragment stays
        // alive once created and keeps its scroll position under the sticky header.
        mShvp.getViewPager().setOffscreenPageLimit(6);
        mIndicator.setViewpager(mShvp.getViewPager());

        // Only the intro page exists at first; the pager shows a single page until tabInit runs
        // after the first successful detail response.
        detailIntroFragment=new DetailIntroFragment();

        fragments.add(detailIntroFragment);

        // Pull-to-refresh starts disabled; onPageSelected turns on head refresh only for pages
        // that are loading fragments.
        mVrefresh.getAdoveView().setMode(AdoveView.Mode.NONE_BOTH);

        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(mShvp).setFragmentManager(getSupportFragmentManager())
                .addScrollFragments(fragments).notifyData();

        // 设置FragmentPager监听
        mShvp.setHeaderScrollListener(new HeaderScrollListener() {

            @Override
            public void onScroll(float scroll, float maxScroll) {

                // Fraction of the header scrolled, e.g. scroll 120 of maxScroll 240 gives 0.5, a
                // colour between start and end. Negative scroll is clamped to 0; values above 1
                // are passed through unclamped.
                float f = scroll / maxScroll;
                if (f < 0) {
                    f = 0;
                }
                mHeadForeground.setBackgroundColor(AppUtils.evaluate(f, mForegroundStartColor, mForegroundEndColor));
            }
        });
        mShvp.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Loading fragments take over the refresh parent with head refresh; any other page
                // detaches the scroll view and disables refresh.
                ScrollFragment scrollFragment = fragments.get(position);
                if (scrollFragment instanceof StickHeaderPagerLoadingFragment) {
                    ((StickHeaderPagerLoadingFragment) scrollFragment).setSwipeLayout(mVrefresh);
                    mVrefresh.getAdoveView().setMode(AdoveView.Mode.HEAD_REFRESH);
                } else {
                    mVrefresh.getAdoveView().setScrollView(null);
                    mVrefresh.getAdoveView().setMode(AdoveView.Mode.NONE_BOTH);
                }
                // Entering the comment tab shows the input in comment mode and clears mParent_id,
                // so the next send is a top-level comment, not a reply.
                if (scrollFragment instanceof DetailCommentFragment) {
                    setReplyView(true);
                    mReplyBtn.setText("评论");
                    mParent_id = null;
                } else {
                    setReplyView(false);
                }
            }
        });

        mSysRequire.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {

            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {

                // Expanding or collapsing the requirement text changes the header height, so the
                // sticky pager must re-measure where the header sticks.
                mShvp.initStickHeaderViewHight();

            }
        });

        mSysRequireMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state is checked before toggle(), so a collapsed text rotates the arrow to
                // 180 as it expands, and an expanded one rotates it back to 0.
                if (mSysRequire.isCollapsed()) {
                    ObjectAnimator.ofFloat(v, "rotation", 180).start();
                }
                else{
                    ObjectAnimator.ofFloat(v, "rotation", 0).start();
                }
                mSysRequire.toggle();
            }
        });
        download.setOnFunClickListener(new DownloadBtn.OnFunClickListener() {
            @Override
            public void onClick(int fun) {
                // 0 means install/launch locally, 1 opens the web download page; any other value
                // is ignored.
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

        FiftyShadesOfHeader = FiftyShadesOf.with(this).on(mTitle, mDownloads,mSize,mType).fadein(true);
        FiftyShadesOfHeader.start();

        // Runs last because its callback calls init, which touches views and fields set up above.
        requestData();

        mCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Must run before any listener wiring in onCreate; it also fills mReplyLayout, which is
     * declared further down beside reply().
     */
    private void findviews() {

        mBanner = (ImageView) findViewById(R.id.game_tab_banner);
        mIcon = (ImageView) findViewById(R.id.detail_header_icon);
        mTitle = (TextView) findViewById(R.id.detail_header_title);
        mType = (TextView) findViewById(R.id.detail_header_type);
        mSize = (TextView) findViewById(R.id.detail_header_size);
        mVersion = (TextView) findViewById(R.id.detail_header_version);
        mDownloads = (TextView) findViewById(R.id.detail_header_counts);
        download = (DownloadBtn) findViewById(R.id.detail_download);

        mIndicator = (PagerTabScroller) findViewById(R.id.fragment_detail_pager_indicator);

        mTabComment = (TextView) findViewById(R.id.detail_header_tab_comment);

        mLanguage = (TextView) findViewById(R.id.detail_header_language);
        mRepyEdit = (EditText) findViewById(R.id.detail_reply_edit);
        mReplyBtn = (TextView) findViewById(R.id.detail_reply_btn);

        mCommentView = findViewById(R.id.detail_comment);
        mReplyLayout = findViewById(R.id.detail_reply_layout);
        mFavorite = (CheckBox) findViewById(R.id.detail_favorite);
        mShare = findViewById(R.id.detail_share);

        mSysRequireMore = findViewById(R.id.detail_sys_require_more);
        mHeaderSystemRequire = findViewById(R.id.detail_header_system_require);
        mSysRequire = (ExpandableTextView) findViewById(R.id.detail_body_system_require);

        mHeadForeground = findViewById(R.id.detail_body_front);
        mShvp = (StickHeaderViewPager) findViewById(R.id.fragment_game_detail_shvp);
        mVrefresh = (VRefreshParent) findViewById(R.id.fragment_detail_body_refresh);
        mDownloadsLayout = findViewById(R.id.detail_download_layout);
        mHeaderView = findViewById(R.id.detail_header);
        mActionbar = findViewById(R.id.detail_body_actionbar);
    }
    public void  setTextHit(String hit){
        // The null check covers calls made before findviews has run.
        if (mRepyEdit!=null){
            mRepyEdit.setHint(hit);
        }
    }

    /**
     * Does nothing until the detail has loaded. An installed package is launched. Otherwise an
     * existing task for the local URL is toggled: running tasks stop, paused or failed ones
     * restart, and finished ones install the APK. A SUSPENDED task gets no action. With no task, a
     * new one is built from the game's fields.
     */
    private void downloadLocal() {
        if (game == null)
            return;
        boolean exist = AppManager.getInstance().checkApkExist(DetailActivity.this, game.getApk_pkg());
        if (exist) {
            AppManager.getInstance().launchApp(DetailActivity.this, game.getApk_pkg());
        }
        else {
            String downsurl = game.getLocaldownloadUrl();
            TaskHandler<GameDownloadModel> task = mDownloaMmanager.getTask(downsurl);
            // Set before the state is known; the MyDownload callbacks that follow overwrite it
            // with the real state label.
            download.setText("等待中");
            if (task != null) {
                task.setListener(new MyDownload());
                GameDownloadModel model = task.get();
                State status = model.getStatus();
                switch (status) {
                    case START:
                    case LOADING:
                        task.stop();
                        break;
                    case PAUSE:
                    case FAILURE:
                        task.start();
                        break;
                    case SUCCESS:
                        AppManager.getInstance().installApk(model.getAbsolutePath(), DetailActivity.this);
                        break;
                }
            }
            else {
                GameDownloadModel request = new GameDownloadModel();
                request.setApk_pkg(game.getApk_pkg());
                request.setDown_total(game.getDown_total());
                // getName keeps only the last path segment, so a title such as "A/B" yields
                // "B.apk".
                request.setFilename(new File(game.getTitle() + ".apk").getName());
                request.setGameId(game.getId());
                request.setIcons(game.getIcon());
                request.setIntro(game.getIntro());
                request.setRating(game.getRating());
                request.setSimple_name(game.getTitle());
                request.setSize(game.getSize());
                request.setTitle(game.getTitle());
                request.setType(game.getType());
                request.setVersion(game.getVersion());

                request.setUrl(game.getLocaldownloadUrl());
                request.setVersionCode(Float.valueOf(game.getVersionCode()));
                // addTask returns the new handler; attaching MyDownload here is what drives this
                // button's progress and labels.
                mDownloaMmanager.addTask(request).setListener(new MyDownload());
            }
        }
    }


    /**
     * Does nothing until the detail has loaded; otherwise opens WebActivity with the game's icon,
     * id and web download URL as extras.
     */
    private void downloadWeb() {
        if (game == null)
            return;
        String url = game.getWebdownloadUrl();
        Intent intent = new Intent(DetailActivity.this, WebActivity.class);
        intent.putExtra("game_icon", game.getIcons());
        intent.putExtra("game_id", game.getId());
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Called by comment fragments to enter reply mode. The send handler bound in init then picks
     * reply() over comment() because mParent_id is non-empty, and the back key leaves this mode.
     */
    public void setReplyId(String id) {
        mParent_id = id;
        mReplyBtn.setText("回复");
        AppUtils.showSoftInput(this);

    }

    @Override
    protected void onResumeFragments() {
        // Re-pushes the fragment list each time fragments resume, so the sticky pager rebinds to
        // the current fragment instances.
        mShvp.notifyPageDataChanged(fragments);
        super.onResumeFragments();
    }

    private void tabInit() {
        if (!tabinited) {
            tabinited = true;
            fragments.add(new DetailCommentFragment());
            fragments.add(new DetailLibaoFragment());
            fragments.add(new DetailOpenServiceFragment());


            // Tab labels are added in the same order as the fragments: intro, comments, gift
            // packs, server openings.
            int font_size = 15;
            mIndicator.addTextTab("详情", font_size, 0xff333333);
            mIndicator.addTextTab("评论", font_size, 0xff333333);
            mIndicator.addTextTab("礼包", font_size, 0xff333333);
            mIndicator.addTextTab("开服", font_size, 0xff333333);
            mShvp.notifyPageDataChanged(fragments);
            // The intro fragment gets data only on the first init; later init calls skip this
            // block, so it keeps the first bean it was given.
            detailIntroFragment.setData(game);
        }
    }
    private GameDetailBean game;
    /**
     * A null bean is ignored and the shimmer keeps running. When a bean is already held, its
     * download total and comment count are copied onto the new one before it replaces the field.
     * When onResume passes the stored bean back in, this copy is onto itself.
     */
    private void init(GameDetailBean game) {
        if (game != null) {
            FiftyShadesOfHeader.stop();
            if (this.game != null) {
                game.setDown_total(this.game.getDown_total());
                game.setCommentCount(this.game.getCommentCount());
            }
            this.game = game;

            // game is already stored at this point, so download clicks still see it even if the
            // activity is closing and the UI work below is skipped.
            if (isFinishing())
                return;
            tabInit();


            // "1" after trimming checks the box; any other non-empty value unchecks it; an empty
            // or null value leaves the checkbox as it was.
            String collect = game.getIs_shoucang();
            if (!AppUtils.emptyStr(collect)) {
                if ("1"
                        .equals(collect
                                .trim())) {
                    mFavorite.setChecked(true);
                } else {
                    mFavorite.setChecked(false);
                }

            }



            // These handlers are rebound on every init and capture the bean passed to this call,
            // not the field.
            mShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityHelper.startLocalShareActivity(DetailActivity.this, game.getTitle() + "\n下载地址："
                            + game.getLocaldownloadUrl());
                }
            });
            findViewById(R.id.detail_feedback).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(DetailActivity.this, FunctionActivity.class).putExtra("type", FunctionActivity.FUN_GameFeedBack)
                            .putExtra("game_id", game.getId()).putExtra("game_name", game.getTitle()));
                }
            });
            // The checkbox has already toggled when onClick runs, so isChecked is the state the
            // user wants. Without a login the user is sent to the login screen and the box is
            // forced back to unchecked.
            mFavorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final boolean login = UserManager.getInstance().checkLogin();
                    if (!login) {
                        ActivityHelper.startUserLoginActivity(DetailActivity.this);
                        mFavorite.setChecked(false);
                        return;
                    }

                    // Checked sends a subscribe POST and unchecks on failure; unchecked sends an
                    // unsubscribe GET and re-checks on failure. Each failure path restores the box
                    // to its earlier state.
                    if (mFavorite.isChecked()) {

                        PostFormBuilder as = new PostFormBuilder("https://api.gateway.example/v3/", "rss/as");
                        String www_uid = UserManager.getInstance().getUser().getWww_uid();
                        PostFormBuilder builder = as.put("uid", www_uid).put("type", "1").put("key_id", game.getId());
                        BzHttp.create(DetailActivity.this).post(builder).execute(new HibernateCallback<String>() {

                            @Override
                            public void onSuccess(SuccessResponse<String> response) {

                                makeToastShort("订阅成功");
                            }

                            @Override
                            public void onFailed(ErrorResponse response) {

                                mFavorite.setChecked(false);
                                makeToastShort("" + response.msg());
                            }

                        });

                    } else {
                        GetBuilder ds = new GetBuilder().baseUrl("https://api.gateway.example/v3/").method("rss/ds");
                        String www_uid = UserManager.getInstance().getUser().getWww_uid();
                        GetBuilder builder = ds.put("uid", www_uid).put("type", "1").put("id", game.getId());
                        BzHttp.create(DetailActivity.this).get(builder).execute(new HibernateCallback<String>() {

                            @Override
                            public void onSuccess(SuccessResponse<String> response) {
                                makeToastShort("取消订阅成功");
                            }

                            @Override
                            public void onFailed(ErrorResponse response) {
                                mFavorite.setChecked(true);
                                makeToastShort("" + response.msg());
                            }

                        });

                    }

                }
            });

            mTitle.setText(game.getTitle());
            mSize.setText(game.getSize());
            mType.setText(game.getClass_type());
            mLanguage.setText(game.getLock());

            // The whole system-requirement row is hidden when the text is null or empty.
            if (TextUtils.isEmpty(game.getSys_require())) {
                mHeaderSystemRequire.setVisibility(View.GONE);
            } else {
                mHeaderSystemRequire.setVisibility(View.VISIBLE);
                mSysRequire.setText(game.getSys_require());
            }

            // The same icon URL feeds both the blurred banner and the sharp icon.
            BitmapLoader.with(this).load(game.getIcon()).intoBlur(mBanner);
            BitmapLoader.with(this).load(game.getIcon()).loading(R.drawable.icon_logo_gray).error(R.drawable.icon_logo_gray)
                    .into(mIcon);

            // Computed here but only used further down, to choose between the open label and
            // restoring task state.
            boolean exist = AppManager.getInstance().checkApkExist(DetailActivity.this, game.getApk_pkg());
            mVersion.setText(game.getVersion());

            mDownloads.setText(AppUtils.formatStr2Downloads(game.getDown_total()));

            // A login is required, and empty input only shows a toast. An empty mParent_id sends a
            // top-level comment, otherwise a reply. reply(CommentDao, ...) replaces this listener
            // until the next init rebinds it.
            mReplyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean login = UserManager.getInstance().checkLogin();
                    if (!login) {
                        ActivityHelper.startUserLoginActivity(DetailActivity.this);
                        return;
                    }
                    if (TextUtils.isEmpty(mRepyEdit.getText().toString())) {
                        makeToastShort("请输入内容");
                    } else {
                        if (TextUtils.isEmpty(mParent_id)) {
                            comment(mRepyEdit.getText().toString());
                        } else {
                            reply(mRepyEdit.getText().toString());
                        }
                    }
                }
            });

            // An installed app shows the open label. With an existing task, its progress and a
            // state label are restored; with no task, the label is left as it is.
            if (exist) {
                download.setText("打开");
            } else {
                TaskHandler<GameDownloadModel> mTaskHandler = mDownloaMmanager.getTask(game.getLocaldownloadUrl());
                if (mTaskHandler != null) {
                    mTaskHandler.setListener(new MyDownload());
                    GameDownloadModel taskInfo = mTaskHandler.get();
                    State state = taskInfo.getStatus();
                    // Lengths are cast from long to int, so byte counts above 2^31-1 would wrap.
                    download.setMax((int) taskInfo.getLength());
                    download.setProgress((int) taskInfo.getCurLength());

                    switch (state) {
                        case START:
                        case LOADING:
                            download.setText("暂停");
                            break;
                        case PAUSE:
                            download.setText("继续");
                            break;
                        case FAILURE:
                            download.setText("重试");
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

    @Override
    public void onResume() {
        if (game != null) {
            boolean exist = AppManager.getInstance().checkApkExist(DetailActivity.this, game.getApk_pkg());
            if (exist) {
                download.setText("打开");
                download.setTextColor(0xFF000000);
            }
            init(game);
        }
        super.onResume();

    }

    private void requestData() {
        // The game id comes from the "id" extra, and the user's uid is added only when logged in.
        // On success the body goes to init; on failure the shimmer stops and the server message is
        // toasted.
        String id = getIntent().getStringExtra("id");
        GetBuilder get = new GetBuilder().baseUrl("https://api.gateway.example/v3/").method("game/i").put("game_id", id);
        if (UserManager.getInstance().checkLogin()) {
            String www_uid = UserManager.getInstance().getUser().getUid();
            get.put("uid", www_uid);
        }
        BzHttp.create(this).get(get).execute(new HibernateCallback<GameDetailBean>() {

            @Override
            public void onSuccess(SuccessResponse<GameDetailBean> response) {

                init(response.body());
            }

            @Override
            public void onFailed(ErrorResponse response) {
                FiftyShadesOfHeader.stop();
                makeToastShort(response.msg());
            }
        });
    }

    /**
     * Posts a top-level comment, marked by parent_id "0". On success it clears the input, hides
     * the keyboard and calls onResume to re-run init.
     */
    private void comment(String content) {

        String id = getIntent().getStringExtra("id");
        final String uid = UserManager.getInstance().getUser().getUid();
        Log.e("Uid:::", uid);
        PostFormBuilder postform = new PostFormBuilder("https://api.gateway.example/v3/", "comment/c");
        postform.put("type", "1");
        postform.put("game_id", id);
        postform.put("parent_id", "0");
        postform.put("phone_model", AppUtils.getPhone_model());
        postform.put("uid", uid);
        postform.put("content", content);
        BzHttp.create(this).post(postform).execute(new HibernateCallback<String>() {

            @Override
            public void onSuccess(SuccessResponse<String> response) {
                Log.e("", "");
                mRepyEdit.setText("");
                AppUtils.hideSoftInput(DetailActivity.this);
                onResume();

            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort("" + response.msg());
            }
        });
    }
    /**
     * Same request as comment() but sends mParent_id as the parent, and repeats the empty-input
     * check itself before posting.
     */
    public void reply(String content) {
        if (TextUtils.isEmpty(mRepyEdit.getText().toString())) {
            makeToastShort("请输入内容");
            return;
        }
        String id = getIntent().getStringExtra("id");
        final String uid = UserManager.getInstance().getUser().getUid();
        PostFormBuilder postform = new PostFormBuilder("https://api.gateway.example/v3/", "comment/c");
        postform.put("type", "1");
        postform.put("game_id", id);
        postform.put("parent_id", mParent_id);
        postform.put("phone_model", AppUtils.getPhone_model());
        postform.put("uid", uid);
        postform.put("content", content);
        BzHttp.create(this).post(postform).execute(new HibernateCallback<String>() {

            @Override
            public void onSuccess(SuccessResponse<String> response) {
                Log.e("", "");
                mRepyEdit.setText("");
                AppUtils.hideSoftInput(DetailActivity.this);
                onResume();

            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort("" + response.msg());
            }
        });
    }

    /**
     * Maps each download callback to a label on the shared button. updateURL reads the field game,
     * so it reports the currently loaded game's local URL.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {
        @Override
        public String updateURL() {
            return game.getLocaldownloadUrl();
        }

        @Override
        public void onStart(GameDownloadModel info) {
            download.setText("暂停");
            download.setTextColor(0xFF000000);
        }

        @Override
        public void enQueue(GameDownloadModel info) {
        }

        @Override
        public void onDelete(GameDownloadModel info) {
        }

        @Override
        public void onProgress(GameDownloadModel info) {
            download.setMax((int) info.getLength());
            download.setProgress((int) info.getCurLength());
            // While downloading, max and progress drive the bar and the label shows the current
            // speed per second rather than a percentage.
            download.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/S");
        }

        @Override
        public void onPause(GameDownloadModel info) {
            download.setText("继续");
            download.setTextColor(0xFF000000);
        }

        @Override
        public void onFailure(GameDownloadModel info) {
            download.setText("重试 ");
            download.setTextColor(0xFF000000);
        }

        @Override
        public void suspended(GameDownloadModel info) {

        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            download.setText("安装");
            download.setTextColor(0xFF000000);
        }

    }

    private View mReplyLayout;

    /**
     * Fragments call this to open the reply bar for one comment. A null dao returns the layout
     * unchanged. Otherwise the send button is rebound to save through the dao, passing "2" when
     * isTools is set; after saving, the bar is hidden and the input cleared.
     */
    public View reply(final CommentDao dao, final String comment_id, final OnHttpRequest<String> result)
    {
        Log.e("reply", "" + dao);
        if (dao == null) {
            return mReplyLayout;
        }
        setReplyView(true);
        mReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mRepyEdit.getText().toString();
                if (AppUtils.emptyStr(content.trim())) {
                    makeToastShort("请输入内容");
                } else {
                    dao.saveReply(result, content, comment_id, isTools ? "2" : "");// 2 插件
                    setReplyView(false);
                    mRepyEdit.setText("");
                    AppUtils.hideSoftInput(DetailActivity.this);
                }

            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard: it shows it when hidden and hides it when shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        return mReplyLayout;
    }


    /**
     * The two states are exclusive: true hides the download bar and comment view and shows the
     * reply input with focus; false does the reverse.
     */
    public void setReplyView(boolean flag) {
        if (flag) {
            mDownloadsLayout.setVisibility(View.GONE);
            mReplyLayout.setVisibility(View.VISIBLE);
            mCommentView.setVisibility(View.GONE);

            mReplyBtn.setVisibility(View.VISIBLE);
            mRepyEdit.setVisibility(View.VISIBLE);
            mRepyEdit.requestFocus();
        } else {
            mDownloadsLayout.setVisibility(View.VISIBLE);
            mReplyLayout.setVisibility(View.GONE);
            mCommentView.setVisibility(View.VISIBLE);

            mReplyBtn.setVisibility(View.GONE);
            mRepyEdit.setVisibility(View.GONE);
        }

    }
    /**
     * Reply mode counts as visible whenever the comment view is not VISIBLE, whether it is GONE or
     * INVISIBLE. Any exception, such as a null view before findviews, falls back to true.
     */
    public boolean getReplyVisible(){
        boolean replyVisible = true;
        try {
            replyVisible = mCommentView.getVisibility() != View.VISIBLE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return replyVisible;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returns = false;
        if ((event.getKeyCode()== KeyEvent.KEYCODE_BACK)){
            if (!TextUtils.isEmpty(mParent_id)){
                mParent_id = null;
                mReplyBtn.setText("评论");
                returns = true;
            }
            else {
                returns =  super.onKeyDown(keyCode,event);
            }
        }
        else
            returns =  super.onKeyDown(keyCode,event);
        return returns;
    }


}
