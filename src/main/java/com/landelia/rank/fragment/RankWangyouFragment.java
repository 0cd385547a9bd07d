/*
 * Shows a ranked game list for game_type 3 with three sort tabs, and a header that shows the first
 * three games with their own download buttons. When a tab is selected, its position is stored in
 * mBuilderType and a pull-down refresh is started. On a refresh, the success callback moves the
 * first three results into mList, and updateHeader binds them. Paging is kept in the builder's
 * "page" value: onRequest moves it forward and onFaild moves it back. Header buttons look up tasks
 * in the shared download manager by each game's local download URL, and MyDownload keeps their
 * labels in step with the task.
 */
package com.landelia.rank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.AppManager;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.http.download.DownloadManager;
import com.landelia.http.download.DownloadResponseListener;
import com.landelia.http.download.State;
import com.landelia.http.download.TaskHandler;
import com.landelia.ui.custom.MyTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The list part comes from PagerLoadingGameListFragment, and this class adds the header. The
 * header fields are only assigned in onViewCreated, so updateHeader must not run before that.
 */
public class RankWangyouFragment extends PagerLoadingGameListFragment {
    private TextView mDownload1;
    private TextView mDownload2;
    private TextView mDownload3;
    private ImageView mIcon1;
    private ImageView mIcon2;
    private ImageView mIcon3;
    private TextView mTitle1;
    private TextView mTitle2;
    private TextView mTitle3;
    private TextView mSize1;
    private TextView mSize2;
    private TextView mSize3;
    /**
     * Holds the header's games, at most three, and is refilled only on pull-down refreshes.
     */
    List<GameInfoBean> mList = new ArrayList<>();
    private DownloadManager<GameDownloadModel> mDownloaMmanager;



    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        switch (builderType) {
            case 0: //综合
                gameBuilder.baseUrl("https://api.gateway.example/v3/")
                        .method("game/l")
                        .put("game_type", "3")
                        .put("order_column", "ll_score")
                        .put("order", "desc")
                        .put("commend", 1)
                        .put("page", 1);
                break;
            case 1:  //下载
                gameBuilder.baseUrl("https://api.gateway.example/v3/")
                        .method("game/l")
                        .put("order", "desc")
                        .put("game_type", "3")
                        .put("order_column", "downs")
                        .put("commend", 1)
                        .put("page", 1);
                break;
            case 2: //时间
                gameBuilder.baseUrl("https://api.gateway.example/v3/")
                        .method("game/l")
                        .put("order", "desc")
                        .put("game_type", "3")
                        .put("order_column", "ll_retime")
                        .put("commend", 1)
                        .put("page", 1);

                break;
        }

        return gameBuilder;
    }

    @Override
    public int getBuilderCount(RefreshType refreshType) {
        return super.getBuilderCount(refreshType);
    }

    @Override
    public int getBuilderType(int order, RefreshType refreshType) {
        // The order argument is ignored, so the selected tab alone decides which query runs.
        // mBuilderType starts at 0, the first tab.
        return mBuilderType;
    }
    private int mBuilderType;

    @Override
    protected CallBack createCallBackForType(int builderType) {
        return new CallBack<GameInfoBean>() {

            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType refreshType) {
                // On a pull-down refresh, up to three games are removed from the front of body
                // into mList, so those games are not repeated in the list. For example, 20 results
                // put three games in the header and leave 17 for setList, while 2 results leave
                // body empty.
                List<GameInfoBean> body = response.body();
                if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
                    mList.clear();
                    // move up to the first three games into the header
                    for (int i = 0; i < 3; i++) {
                        if (!body.isEmpty()) {
                            mList.add(body.remove(0));

                        } else {
                            break;
                        }
                    }
                    // updateHeader does nothing unless three games arrived, so with fewer results
                    // the header keeps its previous games.
                    updateHeader();
                }

                // Load-more pages skip the header block and go straight to setList.
                setList(body);
            }

            @Override
            public void failed(ErrorResponse response, RefreshType refreshType) {
                // This undoes the page increment from onRequest, so a later load-more asks for the
                // same page again.
                onFaild(response, getBuilder(builderType), refreshType);
                // If items are already shown, the loading view is hidden and the list stays as it
                // is. Null or logic errors show the empty view, and other errors show the retry
                // indicator.
                if (getAdapter() != null && getAdapter().getCount() >= 1) {
                    // 只提示
                    setLoadingView(false);
                } else if (response.type() == OnHttpRequest.Error.nullError ||
                        response.type() == OnHttpRequest.Error.logicError) {
                    setNothing("");
                } else {
                    setLoadFaildIndicator(true);
                }
                setCompeleteRefresh();
                makeToastShort("" + response.msg());
            }
        };
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The download manager is fetched before the header is built, because updateDownloadState
        // and downloadLocal read it.
        mDownloaMmanager = GameDownloadService.getDownloadManager(getContext());
      // The layout is inflated with a null parent, so setHeadView attaches it to the list.
      View inflate =  getLayoutInflater(savedInstanceState).inflate(R.layout.header_rank_wangyou, null);
        mDownload1 = (TextView) inflate.findViewById(R.id.header_rank_1_donwload);
        mIcon1 = (ImageView) inflate.findViewById(R.id.header_rank_1_icon);
        mTitle1 = (TextView) inflate.findViewById(R.id.header_rank_1_title);
        mSize1 = (TextView) inflate.findViewById(R.id.header_rank_1_size);

        mDownload2 = (TextView) inflate.findViewById(R.id.header_rank_2_download);
        mIcon2 = (ImageView) inflate.findViewById(R.id.header_rank_2_icon);
        mTitle2 = (TextView) inflate.findViewById(R.id.header_rank_2_title);
        mSize2 = (TextView) inflate.findViewById(R.id.header_rank_2_size);

        mDownload3 = (TextView) inflate.findViewById(R.id.header_rank_3_download);
        mIcon3 = (ImageView) inflate.findViewById(R.id.header_rank_3_icon);
        mTitle3 = (TextView) inflate.findViewById(R.id.header_rank_3_title);
        mSize3 = (TextView) inflate.findViewById(R.id.header_rank_3_size);
        myTabHost = (MyTabHost) inflate.findViewById(R.id.header_rank_tab);

        myTabHost.setOnTabSelectedListener(new MyTabHost.OnTabSelectedListener() {
            @Override
            public void onTabSelect(View v, int position) {
                // Storing the position comes first, because getBuilderType reads it during the
                // request. The request is a pull-down refresh, so onRequest resets the page to 1
                // and the success callback refills the header.
                mBuilderType = position;
                request(RefreshType.REFRESH_TYPE_DOWN);
            }
        });

        // The header is registered before super.onViewCreated runs.
        setHeadView(inflate);
        super.onViewCreated(view, savedInstanceState);
    }

    private MyTabHost myTabHost;

    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType refreshType) {
        // The page only goes down while it is above 1, so it never drops below the first page.
        // Returning false leaves further error handling to the callback's failed method.
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page") - 1;
            builder.put("page", page);
        }
        return false;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        // Pull-down always restarts at page 1, and any other refresh moves forward one page. For
        // example, a builder at page 2 requests page 3, and if that fails onFaild sets it back to
        // 2.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            int page = builder.getInt("page");
            builder.put("page", 1);

        } else {
            int page = builder.getInt("page") + 1;
            builder.put("page", page);
        }
    }


    @Override
    protected void onVisible() {
        // The header is bound again on every show, so download labels catch up with installs or
        // downloads that finished while the fragment was hidden.
        super.onVisible();
        updateHeader();
    }

    private void updateHeader() {

        // All three slots are bound together, so two results leave the header unchanged.
        if (mList.size() >= 3) {
            final GameInfoBean game1 = mList.get(0);
            final GameInfoBean game2 = mList.get(1);
            final GameInfoBean game3 = mList.get(2);
            mTitle1.setText("" + game1.getTitle());
            mSize1.setText("" + game1.getSize());
            BitmapLoader.with(getActivity()).load(game1.getIcon())
                    .loading(R.drawable.icon_logo_gray)
                    .error(R.drawable.icon_logo_gray)
                    .into(mIcon1);

            mTitle2.setText("" + game2.getTitle());
            mSize2.setText("" + game2.getSize());
            BitmapLoader.with(getActivity()).load(game2.getIcon())
                    .loading(R.drawable.icon_logo_gray)
                    .error(R.drawable.icon_logo_gray)
                    .into(mIcon2);

            mTitle3.setText("" + game3.getTitle());
            mSize3.setText("" + game3.getSize());
            BitmapLoader.with(getActivity()).load(game3.getIcon())
                    .loading(R.drawable.icon_logo_gray)
                    .error(R.drawable.icon_logo_gray)
                    .into(mIcon3);
            // Each listener captures its own game, and is replaced whenever the header is bound
            // again.
            mDownload1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadLocal(mDownload1,game1);
                }
            });
            mDownload2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    downloadLocal(mDownload2,game2);
                }
            });
            mDownload3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    downloadLocal(mDownload3,game3);
                }
            });
            // Labels are set after binding, and each call also attaches a fresh MyDownload to any
            // existing task.
            updateDownloadState(mDownload1, game1);
            updateDownloadState(mDownload2, game2);
            updateDownloadState(mDownload3, game3);
        }
    }

    /**
     * Sets a button's label from the game's current state. An installed package comes first, then
     * the download task's status, and with no task the plain download label is shown.
     */
    void updateDownloadState(TextView textView, GameInfoBean game) {
        if (game == null) {
            return;
        }
        boolean exist = AppManager.getInstance().checkApkExist(getActivity(), game.getApk_pkg());
        if (exist) {
            textView.setText("打开");
            return;
        }
        String downsurl = game.getLocaldownloadUrl();
        // Tasks are looked up by the game's local download URL, the same key that downloadLocal
        // and MyDownload.updateURL use.
        TaskHandler<GameDownloadModel> task = mDownloaMmanager.getTask(downsurl);
        if (task != null) {
            // The task's listener is replaced, so its later callbacks relabel this button.
            task.setListener(new MyDownload(textView, game));
            GameDownloadModel model = task.get();
            State status = model.getStatus();
            switch (status) {
                case START:
                case LOADING:
                    textView.setText("暂停");
                    break;
                case FAILURE:
                case PAUSE:
                    textView.setText("继续");
                    break;
                case SUCCESS:
                    textView.setText("安装");
                    break;
            }
        } else {
            textView.setText("下载");
        }
    }

    /**
     * Handles a tap on a header download button. It follows the same order as updateDownloadState,
     * but acts instead of relabeling.
     */
    private void downloadLocal(TextView view, GameInfoBean game) {
        if (game == null) {
            return;
        }
        boolean exist = AppManager.getInstance().checkApkExist(getActivity(), game.getApk_pkg());
        if (exist) {
            // If the package is installed, the tap opens the app and starts no download.
            AppManager.getInstance().launchApp(getActivity(), game.getApk_pkg());
            return;
        }

        //从网络下载
        String downsurl = game.getLocaldownloadUrl();

        TaskHandler<GameDownloadModel> task = mDownloaMmanager.getTask(downsurl);
        if (task != null) {
            task.setListener(new MyDownload(view, game));
            GameDownloadModel model = task.get();
            State status = model.getStatus();
            // A running task is stopped, a failed or paused task is started again, and a finished
            // task has its file at the model's absolute path installed.
            switch (status) {
                case START:
                case LOADING:
                    task.stop();
                    break;
                case FAILURE:
                case PAUSE:
                    task.start();
                    break;
                case SUCCESS:
                    AppManager.getInstance().installApk(model.getAbsolutePath(), getActivity());
                    break;
            }
        } else {
            // With no task for this URL, a new one is added, and its listener is attached at once
            // so the first callbacks reach the button.
            GameDownloadModel request = new GameDownloadModel(game);
            mDownloaMmanager.addTask(request).setListener(new MyDownload(view, game));
        }

    }

    /**
     * Connects one download task to one header button, so each callback changes only that button's
     * label. onProgress, onDelete, enQueue and suspended leave the label unchanged.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {
        GameInfoBean game;
        TextView view;

        MyDownload(TextView view, GameInfoBean game) {
            this.view = view;
            this.game = game;
        }

        @Override
        public String updateURL() {
            // Returns the same URL that the task was looked up or created with.
            return game.getLocaldownloadUrl();
        }

        @Override
        public void onStart(GameDownloadModel info) {
            view.setText("暂停");
        }

        @Override
        public void onFailure(GameDownloadModel info) {
            view.setText("重试 ");
        }

        @Override
        public void onProgress(GameDownloadModel info) {
        }

        @Override
        public void onPause(GameDownloadModel info) {
            view.setText("继续");
        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            view.setText("安装");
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
