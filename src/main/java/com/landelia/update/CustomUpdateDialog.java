/*
 * Runs a download inside a dialog. The Builder collects a URL, a force flag and a listener, then
 * create wires an UpdateView so that the download starts when the dialog is shown. The view's
 * success callback and a confirmed back-key abandon both close the dialog and report to the
 * listener with the force flag. setData must be called before the dialog is shown, because the
 * show handler reads the URL from the Builder at that moment.
 */
package com.landelia.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landelia.R;

public class CustomUpdateDialog extends Dialog {
    public CustomUpdateDialog(Context context) {
        super(context);
    }

    public CustomUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Receives the outcome; isForce is passed back exactly as it was given to setData.
     */
    public interface UpdateDialogListener {
        void cancel(boolean isForce);

        void success(boolean isForce);
    }

    public static class Builder {
        private Context context;
        private UpdateDialogListener dialogListener;
        private String download_url;
        private boolean isForce;
        /**
         * Kept in the Builder so that the cancel confirmation can stop the same view that create
         * set up.
         */
        private UpdateView mUpdateView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(String download_url, boolean isForce) {
            this.download_url = download_url;
            this.isForce = isForce;
            return this;
        }

        public Builder setUpdateDialogListener(UpdateDialogListener dialogListener) {
            this.dialogListener = dialogListener;
            return this;
        }

        /**
         * Uses the Dialog style and disables outside touches, so the download can only end through
         * the view or the back-key confirmation.
         */
        public CustomUpdateDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomUpdateDialog updateDialog = new CustomUpdateDialog(context,
                    R.style.Dialog);
            View layout = inflater.inflate(R.layout.custom_update_dialog_layout, null);
            updateDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            updateDialog.setCanceledOnTouchOutside(false);
            mUpdateView = (UpdateView) layout
                    .findViewById(R.id.custom_updateDialog_update);
            // The listener is told of success before the dialog is dismissed.
            mUpdateView.setUpdateViewListener(new UpdateView.UpdateViewListener() {
                @Override
                public void success() {
                    if (dialogListener != null)
                        dialogListener.success(isForce);
                    updateDialog.dismiss();

                }
            });

            updateDialog.setOnShowListener(new OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    mUpdateView.start(download_url);
                }
            });
            // Returning true consumes every key, so default back handling never cancels the
            // dialog. Acting only on the back release means one press opens the confirmation once
            // rather than on both down and up.
            updateDialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        showCancelDialog(updateDialog);
                    }
                    return true;
                }
            });
            updateDialog.setContentView(layout);
            return updateDialog;
        }

        /**
         * Asks whether to abandon the update. Confirming calls setCancel on the view, dismisses
         * the download dialog and then reports cancel. The negative listener does nothing itself,
         * because CustomWarnDialog dismisses after calling it.
         */
        private void showCancelDialog(final CustomUpdateDialog updateDialog) {

            Log.e("showCancelDialog", "showCancelDialog");
            CustomWarnDialog.Builder builder = new CustomWarnDialog.Builder(
                    context);

            builder.setTitle("放弃此次更新？").setPositiveButton("放弃", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mUpdateView.setCancel();
                    updateDialog.dismiss();
                    if (dialogListener != null)
                        dialogListener.cancel(isForce);

                }
            }).setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();
        }

    }

}
