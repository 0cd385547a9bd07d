/*
 * Text view that paints a progress fill and a border behind its text. setMax and setProgress store
 * their values and invalidate, and onDraw paints the fill, then the border, then the normal text
 * on top.
 */
package com.landelia.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** 下载按钮：文字 + 进度填充 */
public class DownloadBtnItem extends TextView {

    public interface OnFunClickListener {
        void onClick(int fun);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max, progress;

    public DownloadBtnItem(Context context) {
        this(context, null);
    }

    public DownloadBtnItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setOnFunClickListener(final OnFunClickListener l) {
        setOnClickListener(l == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This always reports 0. A null listener removes the click handler.
                l.onClick(0);
            }
        });
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One pixel is taken off so the right and bottom edges of the stroked border stay inside
        // the view.
        float w = getWidth() - 1, h = getHeight() - 1;
        if (max > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x6633b5e5);
            // Progress is clamped to 0..max before scaling. For example, width 201 (w 200), max
            // 100 and progress 25 fill 50 pixels. A max of 0 or less skips the fill and avoids
            // dividing by zero.
            canvas.drawRect(0, 0, w * Math.max(0, Math.min(progress, max)) / max, h, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff33b5e5);
        canvas.drawRect(0, 0, w, h, paint);
        super.onDraw(canvas);
    }
}
