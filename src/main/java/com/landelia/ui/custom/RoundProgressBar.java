/*
 * Draws a grey ring and a coloured arc that sweeps clockwise from the top in proportion to
 * progress over max, with the percentage in the centre. The setters use postInvalidate, so they
 * can be called from a worker thread.
 */
package com.landelia.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 圆环进度 + 百分比 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max, progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /** 例：100000 中的 40000 → "40%" */
    String getPercentText() {
        // progress * 100 is done in long so it cannot overflow int when progress is above about 21
        // million. Integer division rounds down, and a max of 0 or less shows 0%.
        return (max <= 0 ? 0 : (int) ((long) progress * 100 / max)) + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 4;
        // The radius leaves one stroke width of margin inside the smaller side.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xffdddddd);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xff33b5e5);
        canvas.drawArc(oval, -90, max <= 0 ? 0 : 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff333333);
        // Shifting by half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(getPercentText(), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
