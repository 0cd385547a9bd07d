/*
 * Shows a themed dialog for changing the user's nickname, with the current name as the hint and
 * input capped by setMaxChar(14). Cancel only dismisses. Commit rejects empty text with a toast;
 * otherwise it hands the text to modify, which sends it through
 * UserManager.passportModifyNickName. On success the cached user's nickname is updated, the
 * optional OnFinish callback receives the new name and the dialog closes. On failure a toast shows
 * the server message or a generic one, and the dialog stays open for a retry.
 */
package com.landelia.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landelia.R;
import com.landelia.apps.AppUtils;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.ui.custom.EditTextPlus;
import com.landelia.user.UserManager;
import com.landelia.user.bean.UserBean;

import org.apache.http.util.TextUtils;

/**
 * 修改昵称
 */
public class NickNameEditerDialog {

    /**
     * Each create call has its own dialog and context, so cancel and success close the dialog that
     * they belong to.
     */
    private Dialog mDialog;
    private Context mContext;

    public static void create(final Context context, String nickName, final OnFinish callback) {

        final NickNameEditerDialog nick = new NickNameEditerDialog();
        nick.mContext = context;
        nick.mDialog = new Dialog(context, R.style.app_dialog_theme_light);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_text_edit, null);
        nick.mDialog.setContentView(view);
        TextView mTextTitle = (TextView) view.findViewById(R.id.dialog_text_edit_title);
        final EditTextPlus editor = (EditTextPlus) view.findViewById(R.id.dialog_text_editor);
        mTextTitle.setText("修改昵称");
        editor.setMaxChar(14);
        if (!TextUtils.isEmpty(nickName)) {
            // The old name goes in as a hint, not as text, so the field starts empty and an
            // untouched commit hits the empty-input toast instead of resending the same name.
            editor.setHint(nickName);
        }
        view.findViewById(R.id.dialog_text_edit_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nick.mDialog.dismiss();
                    }
                }
        );
        view.findViewById(R.id.dialog_text_edit_commit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String text = editor.getText().toString();
                        // Empty input is stopped here with a toast; no request is sent and the
                        // dialog stays open.
                        if (AppUtils.emptyStr(text)) {
                            Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        nick.modify(context, text, callback);
                    }
                }
        );
        nick.mDialog.show();
    }

    private void modify(final Context context, final String nickname, final OnFinish callback) {
        UserManager.getInstance().passportModifyNickName(context, nickname, new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                // The cached user object is changed and then written back with setUser, so the
                // stored user carries the nickname the server accepted.
                UserBean user = UserManager.getInstance().getUser();
                user.setNickname(nickname);
                UserManager.getInstance().setUser(user); //modify nickname
                // A null callback is allowed; the toast and the dismiss still run.
                if (callback != null) {
                    callback.onFinish(nickname);
                }
                Toast.makeText(mContext, "修改昵称成功！", Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // The dialog is not dismissed on failure, so the typed name stays in place for
                // another attempt.
                if (TextUtils.isEmpty(response.msg())) {
                    Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, response.msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public interface OnFinish {
        void onFinish(String nickname);
    }

}
