/*
 * Binds a list of GameInfoBean into two row kinds. Ad rows, chosen when the bean carries ads, show
 * the first ad picture and open either a game detail or a web page. Game rows show details and a
 * download button. The button's text and progress come from the shared download manager, looked up
 * by the game's local download URL, and a RowListener on that task keeps the button current.
 * Because rows are recycled, the button is tagged with its game, and listeners draw only while the
 * tag still matches.
 */
package com.landelia.game.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.AppManager;
import com.landelia.apps.AppUtils;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.game.bean.ImageBean;
import com.landelia.http.download.DownloadResponseListener;
import com.landelia.http.download.TaskHandler;
import com.landelia.ui.custom.DownloadBtnItem;

/**
 * 游戏列表：游戏行（图标、名称、大小、下载次数、简介、下载按钮）和广告行（带 ads 的 GameInfoBean）。
 * style 2 为排行榜，显示名次
 */
public class BaseMitemGameAdapter extends BaseHolderAdapter<GameInfoBean, BaseMitemGameAdapter.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()
     * minus 1, which is 0 and 1 here.
     */
    private static final int TYPE_GAME = 0, TYPE_AD = 1;

    /**
     * 0 by default. Only the value 2 changes anything: it shows the rank column.
     */
    private int style;

    public BaseMitemGameAdapter(Context context) {
        this(context, 0);
    }

    public BaseMitemGameAdapter(Context context, int style) {
        super(context);
        this.style = style;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        GameInfoBean game = get(position);
        // A null item counts as a game row; only a non-null ads object makes an ad row.
        return game != null && game.getAds() != null ? TYPE_AD : TYPE_GAME;
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // The layout is chosen by the same rule as getItemViewType, so the inflated view matches
        // the type reported for that position.
        int layout = getItemViewType(position) == TYPE_AD ? R.layout.listitem_game_ad : R.layout.listitem_game_normal;
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        final GameInfoBean game = get(position);
        if (game.getAds() != null) {
            // Only the first picture is used. A null or empty picture list leaves pic null, which
            // passes a null path to the loader and makes a click do nothing.
            final ImageBean pic = game.getAds().getPic() == null || game.getAds().getPic().isEmpty() ? null : game.getAds().getPic().get(0);
            BitmapLoader.with(getContext()).load(pic == null ? null : pic.getPath())
                    .loading(R.drawable.icon_logo_gray_3).error(R.drawable.icon_logo_gray_3).into(holder.icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pic == null) return;
                    // A positive ad id is opened as a game detail. Zero or a negative id falls
                    // back to the picture's URL in a web page.
                    if (pic.getAd_id() > 0) {
                        ActivityHelper.startGameDetailActivity(getContext(), String.valueOf(pic.getAd_id()));
                    } else {
                        ActivityHelper.startWebActivity(getContext(), pic.getUrl());
                    }
                }
            });
            // Ad rows stop here, so they never touch download state.
            return;
        }
        BitmapLoader.with(getContext()).load(game.getIcon())
                .loading(R.drawable.icon_logo_gray).error(R.drawable.icon_logo_gray).into(holder.icon);
        // Prefixing "" turns the value into a String, so a null shows as the text "null".
        holder.title.setText("" + game.getTitle());
        holder.size.setText("" + game.getSize());
        holder.downloads.setText(AppUtils.formatStr2Downloads(game.getDown_total()));
        // The intro is parsed as HTML; a null intro becomes empty text before parsing.
        holder.intro.setText(game.getIntro() == null ? "" : Html.fromHtml(game.getIntro()));
        // The rank text and colour are set on every bind, even while hidden, so a recycled row
        // never keeps another row's value.
        holder.rank.setVisibility(style == 2 ? View.VISIBLE : View.GONE);
        // The rank is 1-based: position 0 shows "1".
        holder.rank.setText(String.valueOf(position + 1));
        // Positions 0 to 2, the top three, get one colour; every later row gets the other.
        holder.rank.setTextColor(position < 3 ? 0xffff6600 : 0xff999999);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startGameDetailActivity(getContext(), game.getId());
            }
        });
        final DownloadBtnItem btn = holder.download;
        // The tag ties this recycled button to the current game, and RowListener compares it by
        // reference before drawing.
        btn.setTag(game);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(btn, game);
            }
        });
        // An installed package overrides any download state: the button reads Open and no task
        // listener is attached.
        if (AppManager.getInstance().checkApkExist(getContext(), game.getApk_pkg())) {
            btn.setText(R.string.base_open);
            return;
        }
        // Tasks are keyed by the game's local download URL, the same value RowListener.updateURL
        // returns.
        TaskHandler<GameDownloadModel> task = GameDownloadService.getDownloadManager(getContext()).getTask(game.getLocaldownloadUrl());
        if (task == null) {
            btn.setText(R.string.base_download);
            // With no task, progress is reset so a recycled button does not keep another game's
            // bar.
            btn.setProgress(0);
        } else {
            // A listener tied to this button is attached, then show draws the task's current state
            // at once rather than waiting for the next callback.
            task.setListener(new RowListener(btn, game));
            show(btn, task.get());
        }
    }

    // 已安装打开；下载中暂停；暂停或失败继续；完成安装；否则开始下载
    private void download(DownloadBtnItem btn, GameInfoBean game) {
        // Installation is checked again at click time, since the app may have been installed after
        // the row was bound.
        if (AppManager.getInstance().checkApkExist(getContext(), game.getApk_pkg())) {
            AppManager.getInstance().launchApp(getContext(), game.getApk_pkg());
            return;
        }
        TaskHandler<GameDownloadModel> task = GameDownloadService.getDownloadManager(getContext()).getTask(game.getLocaldownloadUrl());
        if (task == null) {
            // A new task is built from the game. If addTask returns null, no listener is attached
            // and the button is left as it was.
            task = GameDownloadService.getDownloadManager(getContext()).addTask(new GameDownloadModel(game));
            if (task != null) task.setListener(new RowListener(btn, game));
            return;
        }
        // The listener is set before any state change, so callbacks caused by stop or start reach
        // this button.
        task.setListener(new RowListener(btn, game));
        // START or LOADING pauses, FAILURE or PAUSE resumes, and SUCCESS installs the downloaded
        // file; any other status does nothing.
        switch (task.get().getStatus()) {
            case START:
            case LOADING:
                task.stop();
                break;
            case FAILURE:
            case PAUSE:
                task.start();
                break;
            case SUCCESS:
                AppManager.getInstance().installApk(task.get().getAbsolutePath(), getContext());
                break;
        }
    }

    /**
     * Maps a task status to button text and progress; any status not listed shows Download. Both
     * lengths are divided by 1024 before the int cast: a length of 52428800 gives a max of 51200,
     * and a current length of 10485760 gives progress 10240.
     */
    private static void show(DownloadBtnItem btn, GameDownloadModel model) {
        switch (model.getStatus()) {
            case START:
            case LOADING:
                btn.setText(R.string.base_pause);
                break;
            case FAILURE:
                btn.setText(R.string.base_retry);
                break;
            case PAUSE:
                btn.setText(R.string.base_continue);
                break;
            case SUCCESS:
                btn.setText(R.string.base_install);
                break;
            default:
                btn.setText(R.string.base_download);
        }
        btn.setMax((int) (model.getLength() / 1024));
        btn.setProgress((int) (model.getCurLength() / 1024));
    }

    /**
     * 只在按钮仍属于这个游戏时更新（行会被复用）
     */
    private static class RowListener implements DownloadResponseListener<GameDownloadModel> {
        /**
         * The button and game are captured at bind time; the button may later be rebound to a
         * different game.
         */
        private DownloadBtnItem btn;
        private GameInfoBean game;

        RowListener(DownloadBtnItem btn, GameInfoBean game) {
            this.btn = btn;
            this.game = game;
        }

        /**
         * This is a reference comparison. A recycled button now tagged with another game is left
         * alone, even though this listener still receives callbacks.
         */
        private void update(GameDownloadModel info) {
            if (btn.getTag() == game) show(btn, info);
        }

        @Override
        public String updateURL() {
            // Returns the game's local download URL, the same key used to look up the task.
            return game.getLocaldownloadUrl();
        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            update(info);
        }

        @Override
        public void onFailure(GameDownloadModel info) {
            update(info);
        }

        @Override
        public void onProgress(GameDownloadModel info) {
            update(info);
        }

        @Override
        public void onStart(GameDownloadModel info) {
            update(info);
        }

        @Override
        public void onPause(GameDownloadModel info) {
            update(info);
        }

        @Override
        public void suspended(GameDownloadModel info) {
            update(info);
        }

        @Override
        public void onDelete(GameDownloadModel info) {
            // Delete resets only the text to Download; max and progress keep their last values.
            if (btn.getTag() == game) btn.setText(R.string.base_download);
        }

        @Override
        public void enQueue(GameDownloadModel info) {
            update(info);
        }
    }

    /**
     * Ad rows use this same holder but only touch icon.
     */
    public static class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView icon;
        TextView title, size, downloads, intro, rank;
        DownloadBtnItem download;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_game_normal_icon);
            title = (TextView) view.findViewById(R.id.item_game_normal_title);
            size = (TextView) view.findViewById(R.id.item_game_normal_size);
            downloads = (TextView) view.findViewById(R.id.item_game_normal_downloads);
            intro = (TextView) view.findViewById(R.id.item_game_normal_intro);
            rank = (TextView) view.findViewById(R.id.item_game_normal_rank);
            download = (DownloadBtnItem) view.findViewById(R.id.item_game_normal_btn_download);
        }
    }
}
