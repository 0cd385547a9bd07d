/*
 * A Dialog subclass that reuses the text-edit layout to change the user's "lookingfor" profile
 * field. Commit trims the input and posts it as a form together with the user's bbs_uid and fixed
 * action parameters, then dismisses at once. The request outcome goes only to the
 * HibernateCallback the constructor received.
 */
package com.landelia.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.ui.custom.EditTextPlus;
import com.landelia.user.UserManager;
import com.landelia.user.bean.UserBean;

public class SignEditDialog extends Dialog {

    private Button cancelBtn;
    private Button commitBtn;
    private TextView titleTxt;
    private EditTextPlus signEt;

    public SignEditDialog(Context context, int theme, HibernateCallback<UserBean> result) {
        super(context, theme);
        // The content view is set before init, because init looks up its views with findViewById
        // on this layout.
        setContentView(R.layout.dialog_text_edit);
        this.init(result);
    }

    private void init(final HibernateCallback<UserBean> result) {
        commitBtn = (Button) findViewById(R.id.dialog_text_edit_commit);
        cancelBtn = (Button) findViewById(R.id.dialog_text_edit_cancel);
        titleTxt = (TextView) findViewById(R.id.dialog_text_edit_title);
        signEt = (EditTextPlus) findViewById(R.id.dialog_text_editor);
        titleTxt.setText("请输入您的交友签名");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only surrounding whitespace is trimmed; an empty signature is not rejected and
                // is posted as an empty value.
                String sign = signEt.getText().toString().trim();
                changeLookingfor(sign, result);
                // Dismiss runs right after the request is started, without waiting for the
                // response.
                dismiss();
            }
        });
    }

    public void changeLookingfor(String sign, HibernateCallback<UserBean> result) {
        // Assumes UserManager already holds a logged-in user whose bbs_uid identifies the profile
        // to change.
        String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.gateway.example/v3/", "user/o")
                .put("uid", bbs_uid)
                .put("lookingfor", sign)
                .put("ac", "profile")
                .put("op", "base")
                .put("mod", "spacecp")
                .put("profilesubmit", "yes");
        BzHttp.create(getContext()).post(pBuilder).execute(result);

    }
}
