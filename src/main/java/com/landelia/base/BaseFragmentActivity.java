/*
 * Base Activity for the app. It turns on a translucent status bar when canFullScreen allows,
 * offers helpers to add and hide Fragments and show toasts, and forwards every permission result
 * to PermissionUtils so stored callbacks are answered. It implements PermissionGrant with empty
 * methods, so subclasses override only the outcomes they need. The nested ActionBar and Menu
 * classes work on the top bar views found by id in the shared layout.
 */
package com.landelia.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landelia.R;
import com.landelia.apps.PermissionUtils;

/**
 * 所有 Activity 的基类：沉浸状态栏、Fragment 的添加与隐藏、toast，并把权限结果交给 PermissionUtils
 */
public class BaseFragmentActivity extends FragmentActivity implements PermissionUtils.PermissionGrant {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 顶部栏自己加上状态栏高度的内边距
        if (canFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flag lets content draw under the status bar. A subclass returns false from
            // canFullScreen to keep the normal bar, and the same check decides whether
            // ActionBarFragmentActitity pads its top bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected boolean canFullScreen() {
        return true;
    }

    public void makeToastShort(String msg) {
        Toast.makeText(this, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public void makeToastShort(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void addFragment(View container, Fragment fragment) {
        // commitAllowingStateLoss lets the add go through even after state is saved, but the
        // change is lost if the Activity is then recreated from that saved state.
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
    }

    /**
     * @param replaceSameTag true：先移除已有的同 tag Fragment，每个 tag 只留一个
     */
    public void addFragment(View container, Fragment fragment, String tag, boolean replaceSameTag, int enterAnim, int exitAnim) {
        FragmentManager fm = getSupportFragmentManager();
        // The animations are set first so they apply to both the remove and the add that follow in
        // this transaction.
        FragmentTransaction ft = fm.beginTransaction().setCustomAnimations(enterAnim, exitAnim);
        Fragment old = fm.findFragmentByTag(tag);
        // With replaceSameTag false, the old Fragment stays, and two Fragments then share the tag.
        if (replaceSameTag && old != null) {
            ft.remove(old);
        }
        ft.add(container.getId(), fragment, tag).commitAllowingStateLoss();
    }

    public void hideFragmentByTag(String tag, int enterAnim, int exitAnim) {
        // Hiding keeps the Fragment and its state. Nothing happens when no Fragment has the tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim)
                    .hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calling super first lets FragmentActivity route results to its Fragments.
        // PermissionUtils then answers the callback stored under this request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionSuccessed(int requestCode) {
    }

    @Override
    public void onPermissionFailed(int requestCode) {
    }

    /**
     * 顶部栏：左边返回区（箭头 + 标题），右边菜单区
     */
    public static class ActionBar {

        private View bar;

        public ActionBar(final Activity host, View bar) {
            this.bar = bar;
            // Every bar starts with a home click that finishes the host Activity; setHomeClick
            // replaces that behavior.
            setHomeClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.finish();
                }
            });
        }

        public void setLeftTitle(String title) {
            ((TextView) bar.findViewById(R.id.actionbar_left_title)).setText(title == null ? "" : title);
        }

        /**
         * Each menu is added after the earlier ones in the menu layout and takes the bar's full
         * height.
         */
        public void addMenu(Menu menu) {
            ((ViewGroup) bar.findViewById(R.id.actionbar_menu_layout)).addView(menu,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void setHomeClick(View.OnClickListener listener) {
            bar.findViewById(R.id.actionbar_left).setOnClickListener(listener);
        }

        public void setBgColor(String color) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one without a leading '#'.
            bar.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * 顶部栏右侧的一个菜单：文字或图标
     */
    public static class Menu extends FrameLayout {

        private TextView textView;
        private ImageView imageView;

        public Menu(Context context) {
            super(context);
            // 12dp of horizontal padding, converted to pixels here with the screen density.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(pad, 0, pad, 0);
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            imageView = new ImageView(context);
            // Both views are centered in the same frame. setText and setImageResource each hide
            // the other view, so only one shows after either call.
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        public void setText(String text) {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
        }

        public TextView getTextView() {
            return textView;
        }

        public void setImageResource(int resId) {
            imageView.setImageResource(resId);
            imageView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
        }
    }
}
