/*
 * Shows a launch screen until three seconds pass, the user skips, or an ad is clicked, and
 * meanwhile refreshes a cached ad. showAd pairs a serialized SplashBean at files/splash_temp with
 * an image at files/splash.png. The cached bean drives the image and click target now. A freshly
 * fetched bean replaces it only after its image download succeeds, so a new ad first appears on
 * the next launch.
 */
package com.landelia.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.AppManager;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.dao.DataDao;
import com.landelia.http.ErrorResponse;
import com.landelia.http.HttpManager;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.main.bean.SplashBean;
import com.landelia.setting.CacheLocal;

import java.io.File;

public class SplashActivity extends BaseFragmentActivity {
    private ImageView mImage;
    private View contentView;
    private DataDao<SplashBean> dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_splash, null);
        setContentView(contentView);
        AppManager.getInstance().createShortcut(this);
        // Ends the screen after 3000 ms unless skip or an ad click already finished it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 3000);

        findViewById(R.id.splash_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the layout at once, before finishing.
                contentView.setVisibility(View.GONE);
                finish();
            }
        });

        mImage = (ImageView) findViewById(R.id.splash_image);
        try {
            showAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key press, so back cannot leave the splash early; only the timer, skip or
        // an ad click end it.
        return true;
    }

    private void showAd() {
        final String objPath = getFilesDir().getAbsolutePath() + "/splash_temp";
        final File imageFile = new File(getFilesDir().getAbsolutePath() + "/splash.png");
        final SplashBean splash = (SplashBean) CacheLocal.getCache(SplashActivity.this).readObject(objPath);
        // Without a cached bean no image is loaded and the view gets no click handler; with one
        // but a missing file, Picasso falls back to icon_splash.
        if (splash != null) {
            Picasso.with(this).load(imageFile).error(R.drawable.icon_splash).into(mImage);
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "0" opens the bean's url in a web screen; any other type, null
                    // included, opens game detail for gameid.
                    if ("0".equals(splash.getType())) {
                        ActivityHelper.startWebActivity(SplashActivity.this, splash.getUrl());
                        finish();
                    } else {
                        ActivityHelper.startGameDetailActivity(SplashActivity.this, splash.getGameid());
                        finish();
                    }
                    Log.e("", "SplashActivity:onClick");
                }
            });
        }
        GetBuilder pBuilder = new GetBuilder().baseUrl("https://ad-gateway.example/v3/")
                .method("openadv/adv");
        BzHttp.create(this).get(pBuilder).execute(new HibernateCallback<SplashBean>() {
            @Override
            public void onSuccess(final SuccessResponse<SplashBean> response) {
                // Equality is field-wise; with no cached bean, splash is null and the comparison
                // is false, so the download runs.
                if(response.body().equals(splash)){
                    Log.e("SuccessResponse", "onSuccess: " );
                }else {
                    OnHttpRequest<File> callback = new OnHttpRequest<File>() {
                        @Override
                        public void onSuccess(SuccessResponse<File> result) {
                            Log.e("SuccessResponse", "result:" + response.body().getImage());
                            // The bean is cached only after the image is saved, keeping
                            // splash_temp and splash.png in step for the next launch.
                            CacheLocal.getCache(SplashActivity.this).writeObject(objPath, response.body());
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                            Log.e("SuccessResponse", "onFailed: " + response.msg());
                        }
                    };
                    HttpManager.getInstance(SplashActivity.this).download(response.body().getImage(), imageFile.getPath(), callback);
                }
            }

            // A failed ad request leaves both cached files as they are.
            @Override
            public void onFailed(ErrorResponse response) {

            }
        });
    }
}
