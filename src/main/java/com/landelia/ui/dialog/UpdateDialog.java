/*
 * Presents an update notice: a version heading, an HTML-formatted description, an update button
 * and an optional close button, in a layout that the back key and outside touches cannot dismiss.
 * The constructors inflate and wire the views. Callers then set the text, the update action and
 * whether closing is allowed before showing it.
 */
package com.landelia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.landelia.R;

import org.apache.http.util.TextUtils;

/**
 * 更新类
 */
public class UpdateDialog extends Dialog {

    private TextView mVersion;
    private TextView mIntro;
    private View mCommit;
    private View mClose;

    public UpdateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        dialogInit(context);
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        dialogInit(context);
    }

    public UpdateDialog(Context context) {
        this(context, R.style.app_dialog_theme_transparent);
        dialogInit(context);
    }


    private void dialogInit(Context context) {
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mClose = findViewById(R.id.dialog_update_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mVersion = (TextView) findViewById(R.id.dialog_update_version);
        mIntro = (TextView) findViewById(R.id.dialog_update_intro);
        mCommit = findViewById(R.id.dialog_update_commit);
    }

    /**
     * A null or empty version gives the plain heading; otherwise the version is spliced into the
     * longer heading, e.g. "2.1" appears between its two parts.
     */
    public void setVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            this.mVersion.setText("更新内容");
        } else {
            this.mVersion.setText("最新版本" + version + ",更新内容");
        }
    }

    /**
     * Only attaches the listener; the dialog stays open unless the listener dismisses it.
     */
    public void setOnUpdateClickListener(View.OnClickListener l) {
        this.mCommit.setOnClickListener(l);
    }

    public void setUpdateInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            this.mIntro.setText("");
        } else {
            this.mIntro.setText(Html.fromHtml(info));
        }
    }

    /**
     * With the close view GONE and cancel disabled, the update button is the only remaining
     * control that can act on the dialog.
     */
    public void setCanClose(boolean canClose) {
        if (canClose) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }
    }
}
