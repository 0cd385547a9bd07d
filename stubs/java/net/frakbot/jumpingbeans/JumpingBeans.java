// Stand-in for JumpingBeans (net.frakbot.jumpingbeans), which no reachable registry serves.
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Three dots appended to a TextView that jump one after another until stopJumping(). */
public final class JumpingBeans {
    private static final int LOOP_DURATION = 1300;

    private final TextView mTextView;
    private final List<ValueAnimator> mAnimators;

    private JumpingBeans(TextView textView, List<ValueAnimator> animators) {
        mTextView = textView;
        mAnimators = animators;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /** Stops the animation and leaves the dots still; safe to call more than once. */
    public void stopJumping() {
        for (ValueAnimator animator : mAnimators) {
            animator.cancel();
        }
        mAnimators.clear();
        CharSequence text = mTextView.getText();
        if (text instanceof Spanned) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            for (JumpingSpan span : builder.getSpans(0, builder.length(), JumpingSpan.class)) {
                builder.removeSpan(span);
            }
            mTextView.setText(builder);
        }
    }

    public static class Builder {
        private final TextView mTextView;
        private boolean mDots;

        private Builder(TextView textView) {
            mTextView = textView;
        }

        public Builder appendJumpingDots() {
            mDots = true;
            return this;
        }

        public JumpingBeans build() {
            List<ValueAnimator> animators = new ArrayList<ValueAnimator>();
            if (mDots) {
                // This stub always appends three new dots, even when the text already ends in
                // dots. The library's appendJumpingDots instead reuses a trailing three-dot run
                // and replaces a trailing ellipsis character.
                SpannableStringBuilder text = new SpannableStringBuilder(mTextView.getText()).append("...");
                int start = text.length() - 3;
                int height = Math.round(mTextView.getTextSize() / 3);
                for (int i = 0; i < 3; i++) {
                    final JumpingSpan span = new JumpingSpan();
                    text.setSpan(span, start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ValueAnimator animator = ValueAnimator.ofInt(0, -height, 0, 0);
                    animator.setDuration(LOOP_DURATION);
                    animator.setStartDelay(i * LOOP_DURATION / 6);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            span.shift = (Integer) animation.getAnimatedValue();
                            mTextView.invalidate();
                        }
                    });
                    animators.add(animator);
                }
                mTextView.setText(text);
                for (ValueAnimator animator : animators) {
                    animator.start();
                }
            }
            return new JumpingBeans(mTextView, animators);
        }
    }

    /** Moves one dot up by shift pixels. */
    private static final class JumpingSpan extends MetricAffectingSpan {
        int shift;

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}
