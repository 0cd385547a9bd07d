/*
 * Builds confirmation alert dialogs with a cancel button and a confirm button, and returns them
 * without showing them.
 */
package com.landelia.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogFac {

    public static Dialog createAlertDialog(Context context, String title, String message, View.OnClickListener onOk) {
        // Uses the default confirm label.
        return createAlertDialog(context, title, message, "确定", onOk);
    }

    /** 取消只关闭；确定先关闭再回调。由调用者 show() */
    public static Dialog createAlertDialog(Context context, String title, String message, String okText,
                                          final View.OnClickListener onOk) {
        // The positive button gets a null listener here, and the real handler is attached on show,
        // when getButton returns the button view.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton("取消", null).setPositiveButton(okText, null).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before onOk runs, and onOk receives the button
                        // view. A null onOk just closes the dialog.
                        dialog.dismiss();
                        if (onOk != null) onOk.onClick(v);
                    }
                });
            }
        });
        return dialog;
    }
}
