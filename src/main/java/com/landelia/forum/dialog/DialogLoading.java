/*
 * Shows a modal progress dialog. The one-argument constructor applies the light dialog theme,
 * inflates the loading layout, blocks cancelling by back key and by outside touch, and finds the
 * round bar that setProgress later fills.
 */
package com.landelia.forum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.landelia.R;
import com.landelia.ui.custom.RoundProgressBar;

/**
 * 说明：带进度条的加载Dialog
 */
public class DialogLoading extends Dialog {
    private RoundProgressBar mBar;

    public DialogLoading(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DialogLoading(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public DialogLoading(Context context) {
        this(context, R.style.app_dialog_theme_light);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mBar = (RoundProgressBar) findViewById(R.id.dialog_loading_bar);
    }

    /**
     * Sets the maximum before the progress so the bar never holds a progress above the old
     * maximum. Needs the one-argument constructor, the only one that assigns mBar.
     */
    public void setProgress(int max, int progress) {
        mBar.setMax(max);
        mBar.setProgress(progress);
    }

}
