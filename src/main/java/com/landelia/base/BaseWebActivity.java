/*
 * Shows a web page from the intent's url extra in a WebView with JavaScript and DOM storage
 * enabled, plus a progress bar that hides at 100. The back key and the action bar home button both
 * go through onBackPressed, which steps back through page history before leaving. After
 * setGameDetail, links with a game_id query parameter open the game detail screen instead of
 * loading in the page.
 */
package com.landelia.base;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;

/**
 * 打开 intent 里 "url" 的网页；返回键和顶部返回先后退网页历史
 */
public class BaseWebActivity extends ActionBarFragmentActitity {

    private WebView mWebView;
    private ProgressBar mProgress;
    /**
     * False until setGameDetail; while false every link loads in the WebView.
     */
    private boolean mGameDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        mWebView = (WebView) findViewById(R.id.base_web_webview);
        mProgress = (ProgressBar) findViewById(R.id.base_web_progress);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The id is parsed only in game-detail mode; a link without game_id gives null and
                // loads normally.
                String id = mGameDetail ? Uri.parse(url).getQueryParameter("game_id") : null;
                if (id != null) {
                    ActivityHelper.startGameDetailActivity(BaseWebActivity.this, id);
                    // Returning true tells the WebView not to load the link itself.
                    return true;
                }
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                // For example, 40 shows the bar at 40 and 100 hides it.
                mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url extra the page stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setHomeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home uses the same history-aware back handling as the back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back one page while history exists; the activity closes only from the first page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroys the WebView before super.onDestroy so it is released with the activity.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 评测页：指向游戏（带 game_id 参数）的链接打开游戏详情
     */
    public void setGameDetail() {
        mGameDetail = true;
    }
}
