/*
 * Full-screen image viewer: a ViewPager with one ImageView per URL from the "pics" extra, opening
 * at the "position" extra. Pages are created and removed on demand by the adapter, and tapping any
 * image closes the activity.
 */
package com.landelia.forum;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;

/** 图片浏览：左右滑动，点击关闭。extras "pics"（String[]）、"position" */
public class PhotoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] pics = getIntent().getStringArrayExtra("pics");
        // A missing or empty array would give a pager with no pages, so the activity closes at
        // once instead.
        if (pics == null || pics.length == 0) {
            finish();
            return;
        }
        ViewPager pager = new ViewPager(this);
        // Opaque black background behind the images.
        pager.setBackgroundColor(0xff000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so the identity check matches
                // the pair returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view is built for each page; the loader fills it asynchronously and
                // shows the gray logo if loading fails.
                ImageView iv = new ImageView(PhotoViewActivity.this);
                BitmapLoader.with(PhotoViewActivity.this).load(pics[position]).error(R.drawable.icon_logo_gray).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view mirrors the addView in instantiateItem; ViewPager keeps only
                // pages near the current one attached.
                container.removeView((View) object);
            }
        });
        // Set after the adapter is attached, so the index can take effect; ViewPager clamps an
        // out-of-range value, e.g. 9 with 3 pics opens the last image.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
