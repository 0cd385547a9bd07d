/*
 * Builds the delete-record dialog from dialog_download_delete, shows the given message or the
 * default one, and reports both buttons to OnEvent.
 */
package com.landelia.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landelia.R;

/** 删除下载记录，可勾选“同时删除安装包”（默认勾选）。确定后由调用者关闭 */
public class DeleteDownloadDialog extends Dialog {

    public interface OnEvent {
        void onCancel();

        void onConfirm(DeleteDownloadDialog dialog, CheckBox checkBox);
    }

    public DeleteDownloadDialog(Context context, int theme, OnEvent event) {
        this(context, theme, "确定删除该下载记录吗？", event);
    }

    public DeleteDownloadDialog(Context context, int theme, String message, final OnEvent event) {
        super(context, theme);
        setContentView(R.layout.dialog_download_delete);
        // Outside touches are ignored, so a stray tap cannot close the dialog without either
        // callback firing.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.dialog_download_delete_content)).setText(message);
        // The live CheckBox is passed to onConfirm, which can read its state at click time instead
        // of a value captured here.
        final CheckBox check = (CheckBox) findViewById(R.id.dialog_download_delete_check);
        findViewById(R.id.dialog_download_delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then notifies, so onCancel runs with the dialog already gone.
                dismiss();
                event.onCancel();
            }
        });
        findViewById(R.id.dialog_download_delete_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.onConfirm(DeleteDownloadDialog.this, check);
            }
        });
    }
}
