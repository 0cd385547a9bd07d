// Stand-in for FiftyShadesOf (com.github.florent37.fiftyshadesof), which no reachable registry serves.
package com.github.florent37.fiftyshadesof;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * While started, the given views show a pulsing grey placeholder (text hidden); stop() puts back
 * their backgrounds and text colours and, with fadein, fades them in.
 */
public class FiftyShadesOf {
    private final List<View> mViews = new ArrayList<View>();
    private final List<Drawable> mBackgrounds = new ArrayList<Drawable>();
    private final List<ColorStateList> mTextColors = new ArrayList<ColorStateList>();
    private boolean mFadein;
    private ValueAnimator mAnimator;

    private FiftyShadesOf() {
    }

    /**
     * This stub ignores the context, while the library's with(context) passes it to the instance
     * it creates.
     */
    public static FiftyShadesOf with(Context context) {
        return new FiftyShadesOf();
    }

    public FiftyShadesOf on(View... views) {
        mViews.addAll(Arrays.asList(views));
        return this;
    }

    public FiftyShadesOf fadein(boolean fadein) {
        mFadein = fadein;
        return this;
    }

    public FiftyShadesOf start() {
        if (mAnimator != null) return this;
        final List<ColorDrawable> shades = new ArrayList<ColorDrawable>();
        for (View view : mViews) {
            mBackgrounds.add(view.getBackground());
            ColorDrawable shade = new ColorDrawable(0xffdddddd);
            shades.add(shade);
            view.setBackground(shade);
            if (view instanceof TextView) {
                mTextColors.add(((TextView) view).getTextColors());
                ((TextView) view).setTextColor(Color.TRANSPARENT);
            } else {
                mTextColors.add(null);
            }
        }
        mAnimator = ValueAnimator.ofInt(255, 100);
        mAnimator.setDuration(800);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (ColorDrawable shade : shades) {
                    shade.setAlpha((Integer) animation.getAnimatedValue());
                }
            }
        });
        mAnimator.start();
        return this;
    }

    /** Safe before start() and when called again. */
    public FiftyShadesOf stop() {
        if (mAnimator == null) return this;
        mAnimator.cancel();
        mAnimator = null;
        for (int i = 0; i < mViews.size(); i++) {
            View view = mViews.get(i);
            view.setBackground(mBackgrounds.get(i));
            if (mTextColors.get(i) != null) {
                ((TextView) view).setTextColor(mTextColors.get(i));
            }
            if (mFadein) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(300);
            }
        }
        mBackgrounds.clear();
        mTextColors.clear();
        return this;
    }
}
