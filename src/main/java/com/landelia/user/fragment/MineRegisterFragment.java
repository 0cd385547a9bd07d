/*
 * Registration screen. onClick trims and checks the username and both password fields, then calls
 * UserManager.register. On success it reuses MineLoginFragment.login with the same credentials,
 * which stores them, sets the current user and closes the hosting activity; on failure the
 * server's message is toasted.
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
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.user.UserManager;
import com.landelia.user.bean.UserBean;

/**
 * 用户注册；注册成功后直接登录
 */
public class MineRegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEditUsername, mEditPassword, mEditPasswordAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_register, container, false);
        mEditUsername = (EditText) view.findViewById(R.id.mine_register_username);
        mEditPassword = (EditText) view.findViewById(R.id.mine_register_password);
        mEditPasswordAgain = (EditText) view.findViewById(R.id.mine_register_password_again);
        view.findViewById(R.id.mine_register_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button has this listener, so every click is treated as a submit without
        // checking the view id.
        final String username = mEditUsername.getText().toString().trim();
        final String password = mEditPassword.getText().toString().trim();
        // Checked for emptiness along with the password, so a blank confirmation gives the
        // empty-password message rather than a mismatch.
        String again = mEditPasswordAgain.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            makeToastShort("用户名不能为空");
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(again)) {
            makeToastShort("密码不能为空");
        } else if (!password.equals(again)) {
            // register 把同一密码作为 reset_password 发送，服务端看不到两次输入，只能在这里比较
            makeToastShort("两次密码不一致");
        } else {
            UserManager.getInstance().register(mActivity, username, password, new HibernateCallback<UserBean>() {
                @Override
                public void onSuccess(SuccessResponse<UserBean> response) {
                    // The user returned by registration is not used; a second request logs in and
                    // fetches the user again.
                    MineLoginFragment.login(MineRegisterFragment.this, username, password);
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    makeToastShort(response.msg());
                }
            });
        }
    }
}
