/*
 * Lets the logged-in user change their password. The three fields bound in onCreateView are read
 * when the submit view is clicked. They are checked by validate and posted as a form to the
 * rtkuser/mp endpoint. On success the new password replaces the cached passport_pwd value and the
 * saved passport login, and the host activity is finished. On failure the server's message is
 * shown as a toast.
 */
package com.landelia.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.landelia.R;
import com.landelia.base.BaseFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.setting.CacheLocal;
import com.landelia.user.UserManager;

@SuppressWarnings("FieldCanBeLocal")
public class MineModifyPasswordFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = MineModifyPasswordFragment.class.getSimpleName();
    private View view;
    /**
     * Bound once in onCreateView, so submit and validate depend on the view having been created.
     */
    private EditText mEditOldPwd, mEditNewPwdFirst, mEditNewPwdSecond;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_modify_password, container, false);
        mEditOldPwd = (EditText) view.findViewById(R.id.mine_modifyPassword_old);
        mEditNewPwdFirst = (EditText) view.findViewById(R.id.mine_modifyPassword_newPwdFirst);
        mEditNewPwdSecond = (EditText) view.findViewById(R.id.mine_modifyPassword_newPwdSecond);
        // The fragment is its own click listener, and onClick dispatches on the clicked view's id.
        view.findViewById(R.id.mine_modifyPassword_text_submit).setOnClickListener(MineModifyPasswordFragment.this);
        return view;
    }

    /**
     * 提交修改信息
     */
    private void submit() {
        // Trimming means a field holding only spaces counts as empty in validate, and surrounding
        // spaces never reach the server.
        final String oldPwd = mEditOldPwd.getText().toString().trim();
        final String newPwdFirst = mEditNewPwdFirst.getText().toString().trim();
        final String newPwdSecond = mEditNewPwdSecond.getText().toString().trim();
        // When validate returns false it has already shown a toast, so nothing else is done here.
        if (validate(oldPwd, newPwdFirst, newPwdSecond)) {
            //设置自定义请求框架参数

            String uid = UserManager.getInstance().getUser().getUid();

            PostFormBuilder pBuilder = new PostFormBuilder("https://api.example/v3/", "rtkuser/mp")
                    .put("uid", uid)
                    .put("old_password", oldPwd)
                    .put("new_password", newPwdFirst)
                    .put("reset_password", newPwdSecond);
            BzHttp.create(getContext()).post(pBuilder).execute(new HibernateCallback<String>() {
                @Override
                public void onSuccess(SuccessResponse<String> response) {
                    makeToastShort("修改密码成功");
                    mActivity.finish();
                    // The cache entry and the saved passport login both take newPwdFirst, so later
                    // logins built from either use the new password.
                    CacheLocal.getCache(getActivity()).writeLocale("passport_pwd", newPwdFirst);
                    mActivity.finish();
                    // The account name saved with the password is the current user's nickname from
                    // UserManager.
                    UserManager.getInstance().savePassportLogin(mActivity, UserManager.getInstance().getUser().getNickname(), newPwdFirst);
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    // Concatenating with an empty string turns a null message into the text "null"
                    // instead of throwing.
                    makeToastShort("" + response.msg());
                }
            });

        }
    }

    /**
     * 用户信息输入验证
     */
    private boolean validate(String oldPwd, String newPwdFirst, String newPwdSecond) {
        // The old password is checked first, so when every field is empty the user sees only the
        // old-password toast. Example: ("", "a", "a") gives the old-password toast, and ("x", "a",
        // "") gives the new-password toast.
        if (TextUtils.isEmpty(oldPwd)) {
            makeToastShort("原密码不能为空");
            return false;
        } else if (!TextUtils.isEmpty(newPwdFirst) && !TextUtils.isEmpty(newPwdSecond)) {
            return true;
        } else {
            makeToastShort("新密码不能为空");
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit id is handled; any other view falls through the switch without effect.
        switch (v.getId()) {
            //提交修改
            case R.id.mine_modifyPassword_text_submit:
                submit();
                break;
        }
    }

}
