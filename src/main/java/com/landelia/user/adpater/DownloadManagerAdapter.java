/*
 * Lists the game download tasks held by a DownloadManager. Unfinished tasks come first, then
 * finished ones, and both lists are refilled from the manager by readData. Each row's ViewHolder
 * binds one TaskHandler and sets its own MyDownload as that task's listener, then draws the row
 * from the task's status. Progress, pause, failure, success and delete callbacks then update the
 * row in place, and success and delete reload the lists. The row's main button pauses, resumes,
 * installs or launches, and the side button opens a cancel or delete dialog depending on which
 * section the row is in.
 */
package com.landelia.user.adpater;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.landelia.R;
import com.landelia.apps.AppManager;
import com.landelia.apps.AppUtils;
import com.landelia.apps.BitmapLoader;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.http.download.DownloadManager;
import com.landelia.http.download.DownloadResponseListener;
import com.landelia.http.download.State;
import com.landelia.http.download.TaskHandler;
import com.landelia.ui.custom.DownloadBtnItem;
import com.landelia.user.dialog.CancelDownloadDialog;
import com.landelia.user.dialog.DeleteDownloadDialog;
import com.landelia.user.fragment.DownloadManagerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Obtained from GameDownloadService for the context; it supplies both lists in readData and
     * looks tasks up by URL in the dialogs.
     */
    private DownloadManager<GameDownloadModel> mDownloadManager;

    /**
     * Positions 0 to mDownloading.size() - 1 map to mDownloading and all later positions to
     * mDownloaded; getView and the delete dialog both rely on this order.
     */
    private List<TaskHandler<GameDownloadModel>> mDownloaded = new ArrayList<>();
    private List<TaskHandler<GameDownloadModel>> mDownloading = new ArrayList<>();
    private DownloadManagerFragment mFragment;

    private View tempExtra, tempIndicator;
    private int expandPosition = -1;

    /**
     * Returns the adapter's own list rather than a copy, so callers see and affect what the rows
     * show.
     */
    public List<TaskHandler<GameDownloadModel>> getDownloading() {
        return mDownloading;
    }

    public List<TaskHandler<GameDownloadModel>> getDownloaded() {
        return mDownloaded;
    }

    /**
     * The fragment must be non-null, since getCount calls into it every time the list asks for the
     * count.
     */
    public DownloadManagerAdapter(Context context, DownloadManagerFragment fragment) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        mFragment = fragment;
        mDownloadManager = GameDownloadService.getDownloadManager(context);
        // 初始化数据
        readData(mContext);
    }

    /**
     * Reloads both lists from the manager. A null list from the manager keeps the previous
     * contents. This is also called while binding a finished task from the downloading section and
     * from download callbacks, so it can run during getView.
     */
    public void readData(Context context) {
        List<TaskHandler<GameDownloadModel>> finish = mDownloadManager.getFinished();
        List<TaskHandler<GameDownloadModel>> loading = mDownloadManager.getOnLoading();
        if (finish != null) {
            mDownloaded.clear();
            mDownloaded.addAll(finish);
        }
        if (loading != null) {
            mDownloading.clear();
            mDownloading.addAll(loading);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Each count query also switches the fragment between its content and empty states, so
        // with 0 unfinished and 0 finished tasks setNothing is called.
        int length = mDownloading.size() + mDownloaded.size();
        if (length > 0) {
            mFragment.renew();
        } else {
            mFragment.setNothing();
        }
        return length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.download_game_item, null);
            holder = new ViewHolder(convertView);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tempExtra != null) {
                        tempExtra.setVisibility(View.GONE);
                        if (tempIndicator != null) {
                            ObjectAnimator.ofFloat(tempIndicator, "rotation", -180).setDuration(0)
                                    .start();
                            ObjectAnimator.ofFloat(tempIndicator, "rotation", 0).start();
                        }
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Stored for the delete dialog, which turns it back into an index into mDownloaded.
        holder.position = position;
        TaskHandler<GameDownloadModel> info = null;
        // With 3 unfinished and 2 finished tasks, positions 0 to 2 read mDownloading and position
        // 4 reads mDownloaded.get(4 - 3), the second finished task.
        if (mDownloading.size() > 0 && position < mDownloading.size()) {
            info = mDownloading.get(position);
            holder.isFinish = false;
        } else {
            info = mDownloaded.get(position - mDownloading.size());
            holder.isFinish = true;
        }
        holder.update(info);

        return convertView;
    }

    class ViewHolder {

        public View rootView;

        public ImageView gameIcon;

        public TextView gameNameTxt;

        public TextView gameClassicTxt;

        public TextView gameSizeTxt;

        public TextView gameIntroTxt;

        public LinearLayout gameInfoLayout;

        public TextView gameCurrentTotalTxt;

        public TextView gameStatus;

        public TextView gameclasssize;

        public LinearLayout gameStatusLayout;

        public LinearLayout gameDownloadAreaLayout;

        public Button openBtn;

        public RelativeLayout openLayout;

        public ImageView cancelIcon;

        public TextView cancelTxt;

        public RelativeLayout cancelLayoutBtn;
        /**
         * Custom download button whose label, color and progress bar reflect the task state.
         */
        private final DownloadBtnItem mDownloadBtnItem;
        /**
         * True when the row was bound from the finished section; it chooses the delete dialog over
         * the cancel dialog and stops the SUCCESS branch from reloading.
         */
        boolean isFinish = false;
        TaskHandler<GameDownloadModel> info;
        int position;
        /**
         * Whether the package was installed when the row was last bound; the main button launches
         * the app instead of acting on the download when it is true.
         */
        boolean apkexit;
        /**
         * One listener per holder, created in the constructor and handed to each task bound to
         * this row.
         */
        MyDownload myDownload;

        /**
         * A null task leaves the row showing whatever it showed before. Otherwise the row's
         * listener is pointed at this holder and attached to the task, so that task's callbacks
         * repaint this row.
         */
        public void update(TaskHandler<GameDownloadModel> info) {
            if (info != null) {
                this.info = info;
                myDownload.updateHolder(this);
                info.setListener(myDownload);
                GameDownloadModel game = info.get();
                // Checked once per bind; the button click reads this stored value instead of
                // checking again.
                apkexit = AppManager.getInstance()
                        .checkApkExist(mContext, game.getApk_pkg());

                BitmapLoader.with(mContext).load(game.getIcons()).error(R.drawable.icon_logo_gray)
                        .loading(R.drawable.icon_logo_gray).into(gameIcon);

                gameNameTxt.setText(game.getSimple_name());

                gameSizeTxt
                        .setText(AppUtils.formatStr2Size(game.getLength()));

                gameClassicTxt.setText("版本:" + game.getVersion());
                // The second label shows the size when the version is empty and the version
                // otherwise.
                if (TextUtils.isEmpty(game.getVersion())) {
                    gameclasssize.setText("版本大小" + game.getSize());
                } else {
                    gameclasssize.setText("版本:" + game.getVersion());
                }

                update(game);
            }
        }

        /**
         * 更新界面信息
         */
        public void update(GameDownloadModel game) {
            // Every state starts from the download-area layout and the cancel label. Only SUCCESS
            // switches to the info layout and the delete label.
            gameInfoLayout.setVisibility(View.GONE);
            gameDownloadAreaLayout.setVisibility(View.VISIBLE);
            cancelTxt.setText(R.string.detail_manager_cancel);

            // Shown as downloaded/total, each part passed through AppUtils.formatStr2Size.
            gameCurrentTotalTxt
                    .setText(AppUtils.formatStr2Size(game.getCurLength())
                            + "/"
                            + AppUtils.formatStr2Size(game
                            .getLength()));

            gameStatus.setText(AppUtils.formatStr2Size(game.getSpeed()));

            State state = game.getStatus();
            switch (state) {
                // FAILURE and PAUSE show the same paused status text and differ only in the button
                // label.
                case FAILURE:
                    cancelIcon.setImageResource(R.drawable.icon_cancel);
                    mDownloadBtnItem.setText("重试");
                    gameStatus.setText("已暂停");
                    break;
                case PAUSE:
                    cancelIcon.setImageResource(R.drawable.icon_cancel);
                    mDownloadBtnItem.setText("继续");
                    gameStatus.setText("已暂停");
                    break;
                case LOADING:
                    cancelIcon.setImageResource(R.drawable.icon_cancel);
                    mDownloadBtnItem.setText("暂停");
                    mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
                    break;
                case START:
                    cancelIcon.setImageResource(R.drawable.icon_cancel);
                    mDownloadBtnItem.setText("暂停");
                    mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
                    break;
                case SUCCESS:
                    gameInfoLayout.setVisibility(View.VISIBLE);
                    gameDownloadAreaLayout.setVisibility(View.GONE);
                    mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
                    // A finished download shows a full 100/100 bar, with a launch label when the
                    // package is already installed and an install label otherwise.
                    if (AppManager.getInstance().checkApkExist(mContext, game.getApk_pkg())) {
                        mDownloadBtnItem.setText("打开");
                        mDownloadBtnItem.setProgress(100);
                        mDownloadBtnItem.setMax(100);
                    } else {
                        mDownloadBtnItem.setText("安装");
                        mDownloadBtnItem.setProgress(100);
                        mDownloadBtnItem.setMax(100);
                    }
                    cancelTxt.setText("删除");
                    cancelIcon.setImageResource(R.drawable.icon_delete);
                    // A finished task still bound from the downloading section is reloaded, and the
                    // redraw moves it into the finished section; finished rows bind without reloading.
                    if (!isFinish) {
                        readData(mContext);
                    }
                    break;
                // SUSPENDED and ENQUEUE keep the cancel icon and show waiting or queued labels;
                // the default branch leaves the base layout unchanged.
                case SUSPENDED:
                    cancelIcon.setImageResource(R.drawable.icon_cancel);
                    mDownloadBtnItem.setText("等待中");
                    break;
                case ENQUEUE:
                    cancelIcon.setImageResource(R.drawable.icon_cancel);
                    mDownloadBtnItem.setText("队列中");
                    gameStatus.setText("队列中");
                    break;
                default:
                    break;
            }
        }

        /**
         * Listeners set here read the holder's fields when clicked, so they act on the task,
         * section and position from the latest bind, not the first one.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.gameIcon = (ImageView) rootView.findViewById(R.id.gameIcon);

            this.gameNameTxt = (TextView) rootView.findViewById(R.id.gameNameTxt);

            this.gameClassicTxt = (TextView) rootView.findViewById(R.id.gameClassicTxt);

            this.gameSizeTxt = (TextView) rootView.findViewById(R.id.gameSizeTxt);

            this.gameIntroTxt = (TextView) rootView.findViewById(R.id.gameIntroTxt);

            this.gameInfoLayout = (LinearLayout) rootView.findViewById(R.id.gameInfoLayout);

            this.gameCurrentTotalTxt = (TextView) rootView.findViewById(R.id.gameCurrentTotalTxt);

            this.gameStatus = (TextView) rootView.findViewById(R.id.gameStatus);

            this.gameclasssize = (TextView) rootView.findViewById(R.id.gameclasssize);

            this.gameDownloadAreaLayout = (LinearLayout) rootView.findViewById(R.id.gameDownloadAreaLayout);

            this.openBtn = (Button) rootView.findViewById(R.id.openBtn);

            this.openLayout = (RelativeLayout) rootView.findViewById(R.id.openLayout);

            this.cancelIcon = (ImageView) rootView.findViewById(R.id.cancelIcon);

            this.cancelTxt = (TextView) rootView.findViewById(R.id.cancelTxt);

            this.cancelLayoutBtn = (RelativeLayout) rootView.findViewById(R.id.cancelLayoutBtn);


            this.mDownloadBtnItem = (DownloadBtnItem) rootView.findViewById(R.id.item_game_normal_btn_download);

            this.gameStatusLayout = (LinearLayout) rootView.findViewById(R.id.gameStatusLayout);

            this.openLayout.setVisibility(View.GONE);
            this.gameDownloadAreaLayout.setVisibility(View.VISIBLE);
            myDownload = new MyDownload(this);
            this.cancelLayoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finished rows get a delete dialog with a checkbox, while unfinished rows get
                    // a cancel dialog for the bound game.
                    if (isFinish) {
                        new DeleteDownloadDialog(mFragment.getActivity(),
                                R.style.app_dialog_theme_light, new DeleteDownloadDialog.OnEvent() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(DeleteDownloadDialog dialog, CheckBox checkBox) {
                                // When the manager still tracks the URL, a checked box calls
                                // deleteRes and an unchecked one calls delete. Otherwise the file
                                // is handled directly and the row is dropped from mDownloaded.
                                TaskHandler<GameDownloadModel> handler = mDownloadManager
                                        .getTask(info.getUrl());
                                if (handler != null) {
                                    if (checkBox.isChecked()) {
                                        handler.deleteRes();
                                    } else {
                                        handler.delete();
                                    }
                                } else {
                                    GameDownloadModel game = info.get();
                                    File file = new File(
                                            game.getAbsolutePath());
                                    // The row is removed only when the file exists; with 3
                                    // unfinished tasks, position 4 removes mDownloaded.get(1).
                                    if (file != null && file.exists()) {
                                        if (checkBox.isChecked()) {
                                            file.delete();
                                        }
                                        // finished items follow the downloading ones in the list
                                        mDownloaded.remove(position - mDownloading.size());
                                    }
                                }
                                // Reloading from the manager follows the removal, so the lists
                                // match the manager again before the dialog closes.
                                readData(mContext);
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        new CancelDownloadDialog(mFragment.getActivity(),
                                R.style.app_dialog_theme_light, new CancelDownloadDialog.OnEvent() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(CancelDownloadDialog dialog) {
                                // If the manager no longer has the task, nothing is deleted, but
                                // the lists are still reloaded.
                                TaskHandler<GameDownloadModel> handler = mDownloadManager
                                        .getTask(info.getUrl());
                                if (handler != null) {
                                    handler.deleteRes();
                                }
                                readData(mContext);
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }, info.get()).show();
                    }
                }
            });
            mDownloadBtnItem.setOnFunClickListener(new DownloadBtnItem.OnFunClickListener() {
                @Override
                public void onClick(int fun) {
                    // Uses the installed flag from the last bind, so a row whose app was installed
                    // launches it without looking at the download status.
                    if (apkexit) {
                        AppManager.getInstance().launchApp(mContext, info.get().getApk_pkg());
                    } else {
                        GameDownloadModel game = info.get();
                        State status = game.getStatus();
                        // A waiting label is shown at once; the branches below or later MyDownload
                        // callbacks replace it.
                        mDownloadBtnItem.setText("等待");
                        if (info != null) {

                            switch (status) {
                                case SUCCESS:
                                    // 安装
                                    if (!AppManager.getInstance().checkApkExist(mContext, game.getApk_pkg())) {
                                        mDownloadBtnItem.setText("安装");
                                        AppManager.getInstance().installApk(game.getAbsolutePath(), mContext);
                                        mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
                                    }
                                    break;
                                case START:
                                case LOADING:
                                    info.stop();
                                    // With exactly one unfinished task, pausing it also flips the
                                    // fragment's right header label; with more tasks the header is
                                    // left alone.
                                    if (mDownloading.size() == 1) {
                                        mFragment.getRight().setText(
                                                "全部继续");
                                    }
                                    break;
                                case FAILURE:
                                case PAUSE:
                                case DELETED:
                                    // FAILURE, PAUSE and DELETED all restart the task through
                                    // start().
                                    info.start();
                                    if (mDownloading.size() == 1) {
                                        mFragment.getRight().setText(
                                                "全部暂停");
                                    }

                                    break;
                                case ENQUEUE:
                                    mDownloadBtnItem.setText("队列中");
                                    break;
                                default:
                                    break;
                            }
                        }


                    }
                }
            });
        }

    }

    /**
     * Forwards one task's download events to the holder it was last given by updateHolder,
     * changing that row's views directly instead of redrawing the whole list.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel> {
        private ViewHolder holder;

        public MyDownload(ViewHolder holder) {
            this.holder = holder;
        }

        public void updateHolder(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public String updateURL() {
            // Returns the URL of the task currently bound to the holder.
            return holder.info.getUrl();
        }

        @Override
        public void onStart(GameDownloadModel info) {
            holder.gameInfoLayout.setVisibility(View.GONE);
            holder.gameDownloadAreaLayout.setVisibility(View.VISIBLE);
            holder.mDownloadBtnItem.setText("暂停");
            holder.mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));

        }

        @Override
        public void onFailure(GameDownloadModel info) {
            holder.mDownloadBtnItem.setText("重试");
            com.landelia.http.download.Error error = info.getError();
            // Only network and disk-space errors show a toast; any other error only changes the
            // button label. Each toast is wrapped so that an exception while showing it does not
            // escape the callback.
            switch (error) {
                case NetWorkError:
                    try {
                        Toast.makeText(mContext,
                                "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception e) {
                    }
                    break;
                case OutOfDiskSpace:
                    try {
                        Toast.makeText(mContext,
                                "存储空间不足", Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgress(GameDownloadModel info) {

            // Lengths are cast to int for the button's bar, and the maximum is set before the
            // progress.
            holder.mDownloadBtnItem.setMax((int) info
                    .getLength());
            holder.mDownloadBtnItem.setProgress((int) info
                    .getCurLength());

            holder.gameCurrentTotalTxt
                    .setText(AppUtils.formatStr2Size(info.getCurLength())
                            + "/"
                            + AppUtils.formatStr2Size(info
                            .getLength()));
            // Progress text adds a per-second suffix to the speed, unlike the plain speed set in
            // update(game).
            holder.gameStatus.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/S");
            holder.mDownloadBtnItem.setText("暂停");
            holder.mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));

        }

        @Override
        public void onPause(GameDownloadModel info) {
            holder.mDownloadBtnItem.setText("继续");
            holder.mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
            holder.gameStatus.setText("已暂停");

        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            holder.gameInfoLayout.setVisibility(View.VISIBLE);
            holder.gameDownloadAreaLayout.setVisibility(View.GONE);
            holder.mDownloadBtnItem.setText("安装");
            holder.mDownloadBtnItem.setTextColor(Color.parseColor("#000000"));
            holder.mDownloadBtnItem.setMax(100);
            holder.mDownloadBtnItem.setProgress(100);
            holder.cancelTxt.setText("删除");
            holder.cancelIcon.setImageResource(R.drawable.icon_delete);
            holder.cancelLayoutBtn.setTag(true);
            // The task is now finished, so reloading moves it from the unfinished section to the
            // finished one.
            readData(mContext);

        }

        @Override
        public void onDelete(GameDownloadModel info) {


            // Reloading drops the deleted task from whichever section held it.
            readData(mContext);
        }

        @Override
        public void enQueue(
                GameDownloadModel info) {

        }

        @Override
        public void suspended(GameDownloadModel info) {

        }
    }
}
