/*
 * Wraps a screen in a shared layout with a top bar and a content area. setContentView inflates the
 * given layout into the content area and pads the bar by the status bar height when the window is
 * translucent. It then passes a new ActionBar to onInitActionBar so subclasses can set the title
 * and menus.
 */
package com.landelia.base;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.landelia.R;
import com.landelia.apps.AppUtils;

/**
 * 带顶部栏的 Activity：setContentView 放入顶部栏和内容区，然后调用 onInitActionBar
 */
public class ActionBarFragmentActitity extends BaseFragmentActivity {

    /**
     * 只有顶部栏和空的内容区，内容用 addFragment 添加
     */
    public void setContentView() {
        setContentView(0);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_actionbar_base);
        // A layout id of 0 leaves the content area empty for addFragment to fill.
        if (layoutResID != 0) {
            getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.actionbar_content));
        }
        View bar = findViewById(R.id.actionbar_bar);
        if (canFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        }
        onInitActionBar(new ActionBar(this, bar));
    }

    public void addFragment(Fragment fragment) {
        addFragment(findViewById(R.id.actionbar_content), fragment);
    }

    /**
     * 默认点击左边返回区关闭页面；不设置标题
     */
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
    }
}
