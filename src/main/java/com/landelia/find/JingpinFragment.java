/*
 * Builds a daily picks screen: a header grid of up to three games for today, and a sticky-header
 * pager with three list tabs for the coming days. onCreateContentView inflates the layout, writes
 * the tab date labels, and wires three JingpinTabFragment pages into the StickHeaderViewPager and
 * its tab indicator. Every onResume requests the header games again, and the success callback
 * installs a fresh grid adapter that binds each game's icon, texts and download button. The button
 * and a per-row MyDownload listener share the DownloadManager task keyed by the game's local
 * download URL, so the button text follows the task state at bind time and as callbacks arrive.
 */
package com.landelia.find;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.library.StickHeaderViewPager;
import com.library.scroll.ScrollFragment;
import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.AppManager;
import com.landelia.apps.DisplayUtils;
import com.landelia.base.BaseUIFragment;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.http.download.DownloadManager;
import com.landelia.http.download.DownloadResponseListener;
import com.landelia.http.download.State;
import com.landelia.http.download.TaskHandler;
import com.landelia.ui.NoScrollGridView;
import com.landelia.ui.custom.PagerTabScroller;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JingpinFragment extends BaseUIFragment {
    /**
     * The three tab pages in pager order: tomorrow, after, last.
     */
    List<ScrollFragment> fragments;
    private NoScrollGridView mGridView;
    private StickHeaderViewPager shvp;
    private PagerTabScroller mIndicator;

    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {

        setLoadingView(false);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {

        View contentView = inflater.inflate(R.layout.fragment_find_jingpin, null);

        mGridView = (NoScrollGridView) contentView.findViewById(R.id.gv_find_jingpin_head);
        mIndicator = (PagerTabScroller) contentView.findViewById(R.id.find_jingpin_pager_indicator);
        contentView.findViewById(R.id.layout_find_jingpin_head);
        shvp = (StickHeaderViewPager) contentView.findViewById(R.id.fragment_find_jingpin_shvp);
        TextView tvTomorrow = (TextView) contentView.findViewById(R.id.tv_find_jingpin_tomorrow);
        TextView tvAfter = (TextView) contentView.findViewById(R.id.tv_find_jingpin_after);
        TextView tvLast = (TextView) contentView.findViewById(R.id.tv_find_jingpin_last);

        Calendar c = Calendar.getInstance();
        // The first tab keeps a fixed label, while the other two show dates.
        tvTomorrow.setText("明日预告");
        // roll the calendar so month ends carry over correctly
        c.add(Calendar.DATE, 2);
        // Calendar.MONTH is zero-based, hence the +1, and the int sum is taken before string
        // concatenation. Example: on 30 January, two days on is 1 February, giving "2月1日"; the
        // next line adds one more day for "2月2日".
        tvAfter.setText(c.get(Calendar.MONTH) + 1 + "月" + c.get(Calendar.DATE) + "日");
        c.add(Calendar.DATE, 1);
        tvLast.setText(c.get(Calendar.MONTH) + 1 + "月" + c.get(Calendar.DATE) + "日");

        fragments = new ArrayList<>();
        // These strings are sent unchanged as the date_type query value by each tab's request.
        fragments.add(JingpinTabFragment.newInstance("tomorrow"));
        fragments.add(JingpinTabFragment.newInstance("after"));
        fragments.add(JingpinTabFragment.newInstance("last"));

        // A limit of 3 covers more than the two other pages, so all three tabs stay created and
        // keep their loaded lists while swiping.
        shvp.getViewPager().setOffscreenPageLimit(3);
        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(shvp)
                .setFragmentManager(getFragmentManager())
                .addScrollFragments(fragments)
                .notifyData();


        mIndicator.setViewpager(shvp.getViewPager());
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once. Returning to the screen therefore refetches the
        // header games and rebuilds the grid adapter, which also refreshes the installed check
        // behind "打开".
        getJingpinData();
    }

    private void getJingpinData() {

        // Requests page 1 with three rows for date_type today; three rows fill the header grid,
        // whose middle slot is position 1.
        GetBuilder buider = new GetBuilder()
                .baseUrl("https://api.gateway.example/v3/")
                .method("game/acg")
                .put("page", "1")
                .put("list_rows", "3")
                .put("date_type", "today");
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<GameInfoBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<GameInfoBean>> response) {
                        if (response.body() != null) {
                            // A new adapter is made for each successful response. A null body
                            // leaves the old grid as it is, but the loading view is still cleared
                            // below.
                            mGridView.setAdapter(new CommonAdapter<GameInfoBean>(getActivity(), R.layout.item_find_jingpin_head, response.body()) {
                                @Override
                                protected void convert(ViewHolder viewHolder, final GameInfoBean item, int position) {
                                    ImageView icon = viewHolder.getView(R.id.iv_find_jingpin_icon);
                                    // Loads the icon from the response list at this position,
                                    // which is the same element as item.
                                    Glide.with(getActivity()).load(response.body().get(position).getIcon()).into(icon);
                                    // Position 1, the middle of three, gets a larger 75 by 74 dp
                                    // icon with no top margin. Other positions get 55 by 54 dp
                                    // with a 20 dp top margin, so the middle one stands out. Both
                                    // branches set height, width and top margin, so a view reused
                                    // from the other slot still ends up with the right size.
                                    if (position == 1) {
                                        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) icon.getLayoutParams();
                                        para.height = DisplayUtils.dip2px(getActivity(), 74);
                                        para.width = DisplayUtils.dip2px(getActivity(), 75);
                                        para.topMargin = DisplayUtils.dip2px(getActivity(), 0);
                                        icon.setLayoutParams(para);
                                    } else {
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        lp.height = DisplayUtils.dip2px(getActivity(), 54);
                                        lp.width = DisplayUtils.dip2px(getActivity(), 55);
                                        lp.topMargin = DisplayUtils.dip2px(getActivity(), 20);
                                        icon.setLayoutParams(lp);
                                    }
                                    icon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityHelper.startGameDetailActivity(getContext(), item.getId());
                                        }
                                    });
                                    viewHolder.setText(R.id.tv_iv_find_jingpin_game_title, item.getTitle());
                                    viewHolder.setText(R.id.tv_iv_find_jingpin_game_size, item.getSize());
                                    viewHolder.setText(R.id.tv_iv_find_jingpin_total, item.getDown_total() + "人在玩");

                                    // Button text is chosen in three steps: "打开" when the package
                                    // is installed, then any existing task's state overrides it,
                                    // and "下载" appears only when there is neither. So an installed
                                    // game with a finished task shows "安装", not "打开".
                                    final Button btnDownload = viewHolder.getView(R.id.btn_find_jingpian_game_download);
                                    // A new listener is made on every bind. It is attached here to
                                    // an existing task, or to a new task on the first click.
                                    final MyDownload listener = new MyDownload(btnDownload, item);
                                    final DownloadManager<GameDownloadModel> mDM = GameDownloadService.getDownloadManager(getActivity());
                                    final boolean apkexit = AppManager.getInstance().checkApkExist(getContext(), item.getApk_pkg());
                                    if (apkexit) {
                                        btnDownload.setText("打开");
                                    }
                                    TaskHandler<GameDownloadModel> task = mDM.getTask(item.getLocaldownloadUrl());
                                    if (task != null) {
                                        // Pointing the task's listener at this row's button means
                                        // later callbacks update the most recently bound button.
                                        task.setListener(listener);
                                        GameDownloadModel model = task.get();
                                        State status = model.getStatus();
                                        // States not listed here keep the text set by the
                                        // installed check or by the layout.
                                        switch (status) {
                                            case FAILURE:
                                                btnDownload.setText("重试");
                                                break;
                                            case LOADING:
                                                btnDownload.setText("暂停");
                                                break;
                                            case PAUSE:
                                                btnDownload.setText("继续");
                                                break;
                                            case START:
                                                btnDownload.setText("暂停");
                                                break;
                                            case SUCCESS:
                                                btnDownload.setText("安装");
                                                break;
                                            case SUSPENDED:
                                                btnDownload.setText("等待");
                                                break;
                                        }
                                    } else if (!apkexit) {
                                        btnDownload.setText("下载");
                                    }
                                    btnDownload.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // apkexit is captured at bind time, so installing or
                                            // removing the game changes this click only after the
                                            // grid is rebuilt on the next onResume.
                                            if (apkexit) {
                                                AppManager.getInstance().launchApp(getContext(), item.getApk_pkg());
                                            } else {
                                                String downsurl = item.getLocaldownloadUrl();
                                                TaskHandler<GameDownloadModel> task = mDM.getTask(downsurl);
                                                // Shows "等待" before acting on the task; MyDownload
                                                // callbacks may then replace it as the task reports
                                                // its state.
                                                btnDownload.setText("等待");
                                                if (task == null) {
                                                    // With no task yet, one is created from the game
                                                    // bean, and this row's listener is attached to the
                                                    // handler that addTask returns.
                                                    GameDownloadModel request = new GameDownloadModel(item);
                                                    mDM.addTask(request).setListener(listener);
                                                } else {
                                                    GameDownloadModel model = task.get();
                                                    State status = model.getStatus();
                                                    // Each click toggles the task: failed, paused or
                                                    // suspended tasks restart, loading or starting tasks
                                                    // stop, and a finished one hands its file path to
                                                    // the installer.
                                                    switch (status) {
                                                        case FAILURE:
                                                        case PAUSE:
                                                        case SUSPENDED:
                                                            task.start();
                                                            break;
                                                        case LOADING:
                                                        case START:
                                                            task.stop();
                                                            break;
                                                        case SUCCESS:
                                                            btnDownload.setText("安装");
                                                            AppManager.getInstance().installApk(model.getAbsolutePath(), getContext());
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        setLoadingView(false);
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        setLoadingView(false);
                    }
                });
    }

    /**
     * Per-row download listener that holds the row's button and game. Each callback rewrites only
     * that button; onProgress, onDelete, enQueue and suspended leave it unchanged.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {

        private Button btnDownload;
        private GameInfoBean item;

        public MyDownload(Button btnDownload, GameInfoBean item) {
            this.btnDownload = btnDownload;
            this.item = item;
        }

        @Override
        public String updateURL() {
            // Returns the same local download URL that the grid uses as this game's getTask key.
            return item.getLocaldownloadUrl();
        }

        @Override
        public void onStart(GameDownloadModel info) {
            btnDownload.setText("暂停");
            // Start and failure also reset the button background to the picks selector, while
            // pause and success change only the text.
            btnDownload.setBackgroundResource(R.drawable.find_jingpin_download_btn_selector);
        }

        @Override
        public void onFailure(GameDownloadModel info) {
            btnDownload.setText("重试");
            btnDownload.setBackgroundResource(R.drawable.find_jingpin_download_btn_selector);
        }

        @Override
        public void onProgress(GameDownloadModel info) {

        }

        @Override
        public void onPause(GameDownloadModel info) {
            btnDownload.setText("继续");
        }

        @Override
        public void onSuccess(GameDownloadModel info) {

            btnDownload.setText("安装");
        }

        @Override
        public void onDelete(GameDownloadModel info) {

        }

        @Override
        public void enQueue(GameDownloadModel info) {

        }

        @Override
        public void suspended(GameDownloadModel info) {

        }
    }

}
