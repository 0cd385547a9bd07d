/*
 * Shows the download of one game on a launch screen and installs it when it finishes. onCreate
 * takes a task id from the APKNAME extra and requests that game's info. On success it adds a
 * download task to the shared download manager and attaches a MyDownload listener, which drives
 * the progress bar and the size and speed labels. The status button stops or restarts the task,
 * found by the URL from the game info, while startTime and totalTime add up the running time. On
 * completion four text views fade in one after another; when the third fade ends, a toast shows
 * seconds derived from totalTime, and a second later the APK is installed and the screen finishes.
 */
package com.landelia.main.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.Cache;
import com.landelia.R;
import com.landelia.apps.AppManager;
import com.landelia.apps.AppUtils;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.dao.DataDao;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.game.dao.GameDataFac;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.download.DownloadManager;
import com.landelia.http.download.DownloadResponseListener;
import com.landelia.http.download.TaskHandler;
import com.landelia.widget.TastyToast;

public class LaunchDownloadActivity extends BaseFragmentActivity implements View.OnClickListener{
    TextView anim1, anim2, anim3, anim4;
    /**
     * Assigned in onCreate after downloadTask() has sent its request; the success callback reads
     * it, so that callback has to run after this assignment.
     */
    DownloadManager<GameDownloadModel> manager;


    private TextView mSpeed, mAddSpeed, mTotal, mApkName;
    private ProgressBar progress;
    private ImageView mStatue,  mIcon;
    private TextView mSpeedUp, mSupport;
    private MyDownload listener;
    /**
     * URL is the key for manager.getTask in onClick and in the install step, and it stays null
     * until the game info arrives.
     */
    private String URL, TaskID;
    private boolean apkexit;

    /**
     * Wall-clock milliseconds. totalTime adds up each running interval: a start or resume sets
     * startTime, and each stop or success adds pauseTime - startTime. Example: run 10 s, pause,
     * run 5 s, finish gives totalTime 15000.
     */
    private long totalTime, startTime, pauseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_download);

        if(getIntent() != null) {
            // The APKNAME extra must contain an underscore. The task id is the text after the
            // last underscore with ".apk" removed, so "my_game_123.apk" gives "123".
            TaskID = getIntent().getStringExtra("APKNAME").replaceAll(".*_", "").replace(".apk", "");
            Log.d("TAG","taskID= "+TaskID);
        }
        initView();
        downloadTask();
        manager = GameDownloadService.getDownloadManager(this);
    }

    /**
     * A failed request, or any exception while building the task in the success path, finishes the
     * activity. The screen is then never left open without a task.
     */
    private void downloadTask(){
        DataDao<GameInfoBean> gameInfo = GameDataFac.createGameInfo(this,TaskID);
        gameInfo.requestData(new OnHttpRequest<GameInfoBean>() {
            @Override
            public void onSuccess(SuccessResponse<GameInfoBean> response) {
                try {
                    startTime = System.currentTimeMillis();
                    GameInfoBean body = response.body();
                    GameDownloadModel request = new GameDownloadModel(body);
                    request.setAutoInstall(false);
                    TaskHandler<GameDownloadModel> task = manager.addTask(request);
                    URL = body.getLocaldownloadUrl();
                    task.setListener(new MyDownload());
                    upDateUI(body);
                } catch (Exception e) {
                    LaunchDownloadActivity.this.finish();
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                LaunchDownloadActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means leaving this screen in any way, such as opening another
        // activity or pressing Home, closes it.
        finish();
    }

    private void initView() {
        anim1 = (TextView) findViewById(R.id.tv_anim1);
        anim2 = (TextView) findViewById(R.id.tv_anim2);
        anim3 = (TextView) findViewById(R.id.tv_anim3);
        anim4 = (TextView) findViewById(R.id.tv_anim4);
        mSpeed = (TextView) findViewById(R.id.tv_download_speed);
        mAddSpeed = (TextView) findViewById(R.id.tv_download_addspeed);
        mTotal = (TextView) findViewById(R.id.tv_download_game_size);
        progress = (ProgressBar) findViewById(R.id.download_pb);
        mStatue = (ImageView) findViewById(R.id.iv_download_begin);
        mApkName = (TextView) findViewById(R.id.download_game_name );
        mIcon = (ImageView) findViewById(R.id.iv_download_img );
        mSpeedUp = (TextView) findViewById(R.id.tv_speedup );
        mSupport = (TextView) findViewById(R.id.tv_download_foot_title );


        SpannableString ss = new SpannableString("Demo游戏盒提供技术支持");
        // The span runs from index 0 to 7 (end exclusive), so it colours the first seven
        // characters of the text.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_master)),0,7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSupport.setText(ss);

        mStatue.setOnClickListener(this);
    }

    private void upDateUI(GameInfoBean gameInfo){
        mStatue.setImageResource(R.drawable.download_pause);
        BitmapLoader.with(this).load(gameInfo.getIcon()).error(R.drawable.logo).loading(R.drawable.logo).into(mIcon);
        mApkName.setText(gameInfo.getTitle());
    }

    /**
     * Callbacks from the download task, which update the views directly. enQueue, suspended and
     * onDelete do nothing.
     */
    class MyDownload implements DownloadResponseListener<GameDownloadModel>{

        @Override
        public String updateURL() {
            return URL;
        }

        @Override
        public void enQueue(GameDownloadModel model) {

        }

        @Override
        public void onStart(GameDownloadModel model) {
            mStatue.setImageResource(R.drawable.btn_launch_started);
            // Byte counts are cast to int for the ProgressBar, which holds them exactly only up to
            // Integer.MAX_VALUE (about 2 GiB).
            progress.setMax((int) model.getLength());
            progress.setProgress((int)model.getCurLength());
            mTotal.setText(AppUtils.formatStr2Size(model.getCurLength())+ "/" + AppUtils.formatStr2Size(model.getLength()));
            mSpeed.setText(AppUtils.formatStr2Size(model.getSpeed()) + "/S");
        }

        @Override
        public void suspended(GameDownloadModel model) {

        }

        @Override
        public void onFailure(GameDownloadModel info) {
            mStatue.setImageResource(R.drawable.btn_launch_paused);
        }

        @Override
        public void onProgress(GameDownloadModel info) {
            progress.setMax((int) info.getLength());
            progress.setProgress((int) info.getCurLength());
            mTotal.setText(AppUtils.formatStr2Size(info.getCurLength()) + "/" + AppUtils.formatStr2Size(info.getLength()));
            mSpeed.setText(AppUtils.formatStr2Size(info.getSpeed()) + "/S");
            // a is random in [0.2, 0.5), so percent is 20 to 49. A positive speed is split between
            // the two labels and they add back up to it. Example: 1000 B/s with a = 0.3 shows 700
            // B in mSpeed, " + 300 B" in mAddSpeed, and 30% in the text. This replaces the mSpeed
            // text set just above.
            float a = 0.2f + (float) (Math.random() * 0.3);
            int percent = (int) Math.floor(a * 100);
            if(info.getSpeed() > 0) {
                mAddSpeed.setVisibility(View.VISIBLE);
                mSpeed.setText(AppUtils.formatStr2Size(info.getSpeed()*(1-a)) + "");
                mAddSpeed.setText(" + " +AppUtils.formatStr2Size(info.getSpeed() * a));

                SpannableString ss = new SpannableString("为您额外提速"+ percent +"%");
                // The prefix is six characters and percent always has two digits, so indexes 6 to
                // 9 cover exactly the digits and the "%" sign, for example "30%".
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_master)),6,9,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpeedUp.setText(ss);
            }
            else{
                mAddSpeed.setVisibility(View.INVISIBLE);
                mSpeed.setText("0 B/S");
            }
        }

        @Override
        public void onPause(GameDownloadModel info) {
            mStatue.setImageResource(R.drawable.btn_launch_paused);
            mSpeed.setText("已暂停");
            mAddSpeed.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSuccess(GameDownloadModel info) {
            // Closes the last running interval into totalTime, which the final animation step
            // turns into the saved-seconds toast.
            mStatue.setImageResource(R.drawable.download_finish);
            initAnimation();

            pauseTime = System.currentTimeMillis();
            totalTime = totalTime + (pauseTime - startTime);
            float a = 0.2f + (float) (Math.random() * 0.3);

        }

        @Override
        public void onDelete(GameDownloadModel info) {

        }
    }

    @Override
    public void onClick(View v) {

        // A running task (LOADING or START) has its interval added to totalTime and is stopped. A
        // SUSPENDED, PAUSE or FAILURE task gets a new startTime and is started. Any other status
        // is ignored.
        switch(v.getId()) {
            case R.id.iv_download_begin:
                TaskHandler<GameDownloadModel> task = manager.getTask(URL);
                // Before the game info arrives there is no task yet.
                if (task == null) break;
                GameDownloadModel model = task.get();
                switch (model.getStatus()) {
                    case LOADING:
                    case START:
                        pauseTime = System.currentTimeMillis();
                        totalTime = totalTime + (pauseTime - startTime);
                        task.stop();
                        break;
                    case SUSPENDED:
                    case PAUSE:
                    case FAILURE:
                        startTime = System.currentTimeMillis();
                        task.start();
                        break;
                }
                break;
        }
    }


    /**
     * Hides the progress layout and shows ly_jiance, which holds anim1 to anim4.
     */
    private void initAnimation(){
        View jianceView = findViewById(R.id.ly_jiance);
        View progressView = findViewById(R.id.ry_progress);

        progressView.setVisibility(View.GONE);
        jianceView.setVisibility(View.VISIBLE);
        // 开启第一个动画.
        playAnimator(anim1);
    }



    /**
     * Fades the view in over 1000 ms and chains on to the next view: anim1 to anim2, anim2 to
     * anim3, anim3 to anim4. anim4 gets no listener, so the chain stops there. The listener is
     * added after start(), but the end event comes a second later on the same thread, so it still
     * fires.
     */
    public void playAnimator(TextView view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

        fadeIn.setDuration(1000);
        fadeIn.start();

        // 动画完毕后的触发事件
        switch (view.getId()) {
            case R.id.tv_anim1:
                fadeIn.addListener(animListener(anim2));
                break;

            case R.id.tv_anim2:
                fadeIn.addListener(animListener(anim3));
                break;

            case R.id.tv_anim3:
                fadeIn.addListener(animListener(anim4));
                break;
        }
    }

    @NonNull
    private Animator.AnimatorListener animListener(final TextView textview) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Because the listener's target is checked here, the tv_anim4 branch runs when
                // anim3's fade ends, at the moment anim4 begins fading in.
                playAnimator(textview);

                switch (textview.getId()) {
                    case R.id.tv_anim4:
                        float a = 0.2f + (float) (Math.random() * 0.3);
                        // totalTime / 1000 is whole seconds, truncated, and is then scaled by a
                        // and truncated again. Example: 15400 ms gives 15, times 0.3 is 4.5, so
                        // the text shows 4.
                        int time = (int) (totalTime / 1000 * a);
                        SpannableString ss = new SpannableString("为您节省" + time + "秒");
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_master)),5,5+String.valueOf(time).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        TastyToast.makeText(getApplicationContext(),ss.toString(), "Demo游戏盒已下载完成",1,1);
                        // Runs on the main thread one second later. It installs the finished file
                        // from its absolute path through the task still held under URL, then
                        // closes the screen.
                        anim4.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                AppManager.getInstance().installApk(manager.getTask(URL).get().getAbsolutePath(),Cache.getContext());
                                finish();
                            }
                        },1000);


                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
    }

}
