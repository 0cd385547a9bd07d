/*
 * Rebuilds its thumbnail row on each setImageList call: it clears old views and adds up to three
 * equal-width, 80dp, center-cropped images. Tapping one opens the photo viewer at that index over
 * the full URL array.
 */
package com.landelia.forum.versions3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.apps.DisplayUtils;

import java.util.List;

/** 帖子列表中的一排缩略图（最多 3 张），点击打开图片浏览 */
public class MutilImageView extends LinearLayout {

    public MutilImageView(Context context) {
        super(context);
    }

    public MutilImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageList(List<String> urls) {
        removeAllViews();
        // A null or empty list leaves the row empty.
        if (urls == null) return;
        // The listeners share this array, so the viewer pages through every URL, not only the
        // three shown: with five URLs, tapping the second opens index 1 of five.
        final String[] pics = urls.toArray(new String[0]);
        int margin = DisplayUtils.dip2px(getContext(), 2);
        for (int i = 0; i < Math.min(3, pics.length); i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Zero width with weight 1 splits the row evenly among the images.
            LayoutParams lp = new LayoutParams(0, DisplayUtils.dip2px(getContext(), 80), 1);
            lp.setMargins(margin, margin, margin, margin);
            addView(iv, lp);
            BitmapLoader.with(getContext()).fitLoad(pics[i]).error(R.drawable.icon_logo_gray).into(iv);
            final int position = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.startPhotoViewActivity(getContext(), position, pics);
                }
            });
        }
    }
}
