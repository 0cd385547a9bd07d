/*
 * Download row with two equal-width halves: a DownloadBtnItem that reports function 0 and a plain
 * text view that reports function 1. The text, colour, max and progress setters reach only the
 * first half. The listener can be set or replaced at any time, because both click handlers read
 * the field when clicked.
 */
package com.landelia.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 详情页下载按钮：本地下载（0）和网盘下载（1） */
public class DownloadBtn extends LinearLayout {

    public interface OnFunClickListener {
        void onClick(int fun);
    }

    private final DownloadBtnItem main;
    private final TextView pan;
    private OnFunClickListener listener;

    public DownloadBtn(Context context) {
        this(context, null);
    }

    public DownloadBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        main = new DownloadBtnItem(context);
        main.setText("下载");
        main.setOnFunClickListener(new DownloadBtnItem.OnFunClickListener() {
            @Override
            public void onClick(int fun) {
                // The item's own fun code is ignored, so this half always reports 0.
                if (listener != null) listener.onClick(0);
            }
        });
        // Width 0 with weight 1 gives each half an equal share of the row.
        addView(main, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        pan = new TextView(context);
        pan.setText("网盘下载");
        pan.setGravity(Gravity.CENTER);
        pan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(1);
            }
        });
        addView(pan, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** 只显示本地下载 */
    public void setSingle(boolean single) {
        // With GONE, the first half takes the full width, since it is the only weighted child
        // left.
        pan.setVisibility(single ? GONE : VISIBLE);
    }

    public void setOnFunClickListener(OnFunClickListener l) {
        listener = l;
    }

    public void setText(String text) {
        main.setText(text);
    }

    public void setTextColor(int color) {
        main.setTextColor(color);
    }

    public void setMax(int max) {
        main.setMax(max);
    }

    public void setProgress(int progress) {
        main.setProgress(progress);
    }
}
