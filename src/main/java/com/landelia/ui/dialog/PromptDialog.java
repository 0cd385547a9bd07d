/*
 * Shows a fixed text-prompt layout as a dialog that the back key and outside touches cannot close,
 * so it ends only through its cancel or commit views. The constructors inflate the layout and look
 * up the views. Callers then fill the text with setContent and attach a commit action with
 * setOnPositiveClickListener.
 */
package com.landelia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.landelia.R;

/**
 * 消息类
 */
public class PromptDialog extends Dialog {

    private TextView mContent;
    private View mCommit;

    public PromptDialog(Context context) {
        this(context, R.style.app_dialog_theme_light);
        dialogInit(context);
    }

    public PromptDialog(Context context, int theme) {
        super(context, theme);
        dialogInit(context);
    }

    protected PromptDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        dialogInit(context);
    }


    private void dialogInit(Context context) {
        setContentView(R.layout.dialog_text_prompt);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The cancel view always just dismisses; no callback is reported for it.
        findViewById(R.id.dialog_text_prompt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContent = (TextView) findViewById(R.id.dialog_text_prompt_content);
        mCommit = findViewById(R.id.dialog_text_prompt_commit);
    }

    public void setOnPositiveClickListener(final View.OnClickListener clickListener) {
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before running the caller's listener, so a null listener still leaves
                // the commit view closing the dialog.
                dismiss();
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });

    }


    public void setContent(String text) {

        mContent.setText(text);
    }
}
