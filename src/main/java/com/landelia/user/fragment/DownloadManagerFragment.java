/*
 * Shows game download tasks in a list with a header that holds a pause/continue-all toggle and a
 * delete-all action. onCreate takes the shared download manager from GameDownloadService, and
 * onViewCreated builds the header. onDataInit creates the adapter and picks the toggle label from
 * the states of unfinished tasks. The toggle's own text is the state: clicks compare it with
 * "全部暂停" and "全部继续" to choose stop or start, and each action rewrites it. A package receiver
 * registered in onAttach and removed in onDestroy refreshes the rows when apps are installed or
 * removed.
 */
package com.landelia.user.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.DisplayUtils;
import com.landelia.base.ListViewFragment;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.http.download.DownloadManager;
import com.landelia.http.download.State;
import com.landelia.http.download.TaskHandler;
import com.landelia.user.adpater.DownloadManagerAdapter;
import com.landelia.user.dialog.DeleteDownloadDialog;

import java.io.File;

/********************************************************************
 * 下载管理
 *******************************************************************/

public class DownloadManagerFragment extends ListViewFragment {
    /**
     * Header label that doubles as the toggle state; its text must stay exactly one of the two
     * strings the click handler compares against.
     */
    private TextView mTextAllContinue;
    private TextView mTextAllDelete;

    /**
     * Set in onCreate; allDownloadStart and allDownloadStop go through it to change every task.
     */
    DownloadManager<GameDownloadModel> mDownManager;
    DownloadManagerAdapter adapter;


    public TextView getRight() {
        return mTextAllContinue;
    }

    /**
     * 全部继续
     */
    private void allDownloadStart() {
            // The label flips to the pause wording before the empty check; the header click only
            // calls this when the downloading list is non-empty.
            mTextAllContinue.setText("全部暂停");

        if (adapter.getDownloading().size()==0){
            makeToastLong("下载列表为空");
            return;
            }
            mDownManager.startAllTask();
            adapter.notifyDataSetChanged();
    }

    /**
     * 全部暂停
     */
    private void allDownloadStop() {
            mTextAllContinue.setText("全部继续");
            // After stopping, notifyDataSetChanged redraws the rows with their new state.
            mDownManager.stopAllTask();
        adapter.notifyDataSetChanged();
    }

    /**
     * 全部删除
     */
    private void allDownloadDelete() {
        // With no rows at all there is nothing to delete, so a toast shows and no confirm dialog
        // opens.
        if (adapter.getCount() == 0){
            makeToastLong("下载列表为空");
            return;
        }
            // The label is reset to the continue wording before confirmation, whether or not the
            // user then confirms.
            mTextAllContinue.setText("全部继续");
            new DeleteDownloadDialog(getActivity(), R.style.app_dialog_theme_light,
                    "删除全部下载记录和安装包", new DeleteDownloadDialog.OnEvent() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm(DeleteDownloadDialog dialog, CheckBox checkBox) {

                            // Each non-null task in the downloading list has its resources removed
                            // by deleteRes, and the loop moves on to the next task.
                            for (int i = 0; i < adapter.getDownloading().size(); i++) {
                                TaskHandler<GameDownloadModel> task = adapter.getDownloading().get(i);
                                if (task != null) {
                                    task.deleteRes();
                                    continue;
                                }

                                GameDownloadModel downloadRecord = task.get();
                                File file = new File(downloadRecord.getAbsolutePath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }

                            // The finished list is cleared the same way.
                            for (int i = 0; i < adapter.getDownloaded().size(); i++) {
                                TaskHandler<GameDownloadModel> task = adapter.getDownloaded().get(i);
                                if (task != null) {
                                    task.deleteRes();
                                    continue;
                                }
                                GameDownloadModel downloadRecord = task.get();
                                File file = new File(downloadRecord.getAbsolutePath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        // Data is reloaded after deletion so the adapter rebuilds its lists; then
                        // the rows are redrawn and the dialog closed.
                        adapter.readData(getContext());
                        adapter.notifyDataSetChanged();

                        dialog.dismiss();

                }
            }).show();



    }

    @Override
    public void onRenew() {
        // Renewal only hides the loading view; the list is not reloaded.
        setLoadingView(false);
    }

	/*
     * 应用安装或卸载后刷新列表
	 */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                // The data string has the form "package:name", so splitting on ':' and taking
                // index 1 gives the package name; for "package:com.example.game" that is
                // "com.example.game".
                String pkg = intent.getDataString().split(":")[1];
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                String pkg = intent.getDataString().split(":")[1];
                adapter.notifyDataSetChanged();

            }

        }
    };



    /**
     * Returns the adapter created in onDataInit; it is null before that runs.
     */
    public DownloadManagerAdapter getAdapter() {
        return adapter;
    }


    @Override
    protected void onDataInit() {

        getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        getListView().setDividerHeight(DisplayUtils.dip2px(getActivity(), 5.0F));
        int padding = DisplayUtils.dip2px(getActivity(), 5.0F);
        getListView().setPadding(padding,padding,padding,padding);
        getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        setLoadingView(false);
        adapter = new DownloadManagerAdapter(getActivity(),DownloadManagerFragment.this);
        setAdapter(adapter);

        // Any downloading task in PAUSE, SUSPENDED or FAILURE makes the label offer to continue;
        // otherwise it offers to pause. For example, three tasks with one paused give "全部继续".
        if (adapter.getDownloading().size() > 0) {
            boolean has = false;
            for (int i = 0; i < adapter.getDownloading().size(); i++) {
                TaskHandler<GameDownloadModel> taskHandler = adapter.getDownloading().get(i);
                GameDownloadModel downloadRecord = taskHandler.get();
                State status = downloadRecord.getStatus();
                if (status == State.PAUSE || status == State.SUSPENDED || status == State.FAILURE) {
                    has = true;
                    break;
                }
            }

            if (has) {
                mTextAllContinue.setText("全部继续");
            }else {
                mTextAllContinue.setText("全部暂停");
            }
        } else if (adapter.getDownloading().size() == 0) {
            // With no unfinished tasks, both branches set the continue wording, whether or not
            // finished downloads exist.
            if ( adapter.getDownloading().size() == 0 && adapter.getDownloaded().size() == 0) {
                mTextAllContinue.setText("全部继续");
            }else {
                mTextAllContinue.setText("全部继续");
            }
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated without a parent and added as a list header, with header dividers
        // turned off.
        View mHeader = LayoutInflater.from(mActivity).inflate(R.layout.header_downloadmanager_layout, null);

        mTextAllContinue = (TextView) mHeader.findViewById(R.id.header_downloadmanager_allContinue);
        mTextAllDelete = (TextView) mHeader.findViewById(R.id.header_downloadmanager_allDelete);
        mTextAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allDownloadDelete();
            }
        });
        mTextAllContinue.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    /** 切换全部暂停与全部继续 **/
                                                    if (mTextAllContinue.getText().equals("全部暂停") && adapter.getDownloading().size() >0){
                                                        // Stop and start run only while the downloading list
                                                        // has tasks; when it is empty, a click does nothing.
                                                        allDownloadStop();
                                                    }else if (mTextAllContinue.getText().equals("全部继续") && adapter.getDownloading().size() >0 ){
                                                        allDownloadStart();
                                                    }

                                                }
                                            }

        );
        addHeaderView(mHeader);
        setdivider();
        getListView().setHeaderDividersEnabled(false);
    }

    public void setNothing() {
        setNothing(false);
    }

    public void renew() {
        setLoadingView(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDownManager = GameDownloadService.getDownloadManager(getActivity());
    }

    /**
     * 判断是否是移动网络
     */
    public boolean isMobile() {
        // Returns true only when an active network exists, is connected, and is of mobile type; no
        // active network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为Wifi
     */
    public boolean isWiFi() {
        // Same check as isMobile but for Wi-Fi, so a connected mobile network gives false here.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        /** 监听包安装广播 **/
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // The package data scheme is needed because these broadcasts carry package: URIs; a filter
        // without a scheme would not match them.
        filter.addDataScheme("package");
        // Registered on the hosting activity; onDestroy unregisters it from the same activity.
        getActivity().registerReceiver(installReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(installReceiver);
    }

}
