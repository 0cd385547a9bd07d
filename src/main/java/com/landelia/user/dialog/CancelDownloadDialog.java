/*
 * Asks whether to cancel the download named by the model's simple_name, and forwards each button
 * to the caller's OnEvent.
 */
package com.landelia.user.dialog;

import android.content.Context;
import android.view.View;

import com.landelia.R;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.ui.dialog.PromptDialog;

/** 取消正在进行的下载 */
public class CancelDownloadDialog extends PromptDialog {

    public interface OnEvent {
        void onCancel();

        void onConfirm(CancelDownloadDialog dialog);
    }

    public CancelDownloadDialog(Context context, int theme, final OnEvent event, GameDownloadModel model) {
        super(context, theme);
        setContent("确定取消下载《" + model.getSimple_name() + "》吗？");
        setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here dismisses on the positive click; onConfirm receives the dialog so
                // the caller can close it after cancelling.
                event.onConfirm(CancelDownloadDialog.this);
            }
        });
        findViewById(R.id.dialog_text_prompt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so onCancel runs with the dialog already gone.
                dismiss();
                event.onCancel();
            }
        });
    }
}
