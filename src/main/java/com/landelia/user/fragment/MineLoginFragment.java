/*
 * Login screen. onClick checks the two trimmed fields and passes them to the static login, which
 * registration also calls. On success the credentials are saved, the returned user becomes current
 * and the hosting activity is finished; on failure the server's message is toasted. The register
 * button switches to the registration screen and closes this one.
 */
package com.landelia.user.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.landelia.user.FunctionActivity;
import com.landelia.user.UserManager;
import com.landelia.user.bean.UserBean;

/**
 * 用户登录；登录成功后保存账号并通知 UserObserver，关闭页面
 */
public class MineLoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEditUsername, mEditPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_login, container, false);
        mEditUsername = (EditText) view.findViewById(R.id.mine_login_username);
        mEditPassword = (EditText) view.findViewById(R.id.mine_login_password);
        view.findViewById(R.id.mine_login_submit).setOnClickListener(this);
        view.findViewById(R.id.mine_login_register).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_login_submit:
                // Both inputs are trimmed, so whitespace-only entries count as empty and
                // surrounding spaces never reach the server.
                String username = mEditUsername.getText().toString().trim();
                String password = mEditPassword.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    makeToastShort("用户名不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    makeToastShort("密码不能为空");
                } else {
                    login(this, username, password);
                }
                break;
            case R.id.mine_login_register:
                startActivity(new Intent(mActivity, FunctionActivity.class).putExtra(FunctionActivity.TYPE, FunctionActivity.FUN_Regist));
                // Finishing this page means leaving the registration screen does not return to
                // this login page.
                mActivity.finish();
                break;
        }
    }

    /**
     * 登录（UserManager.login 记下 uid 供自动登录），成功后设置当前用户并关闭 fragment 所在页面
     */
    static void login(final BaseFragment fragment, final String username, final String password) {
        // The activity is taken once up front, so the callback saves credentials against and
        // finishes the same activity that started the request.
        final Activity activity = fragment.getActivity();
        UserManager.getInstance().login(activity, username, password, new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                // Credentials are stored first, then the server's user becomes current, then the
                // toast is shown and the page is closed last.
                UserManager.getInstance().savePassportLogin(activity, username, password);
                UserManager.getInstance().setUser(response.body());
                fragment.makeToastShort("登录成功");
                activity.finish();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                fragment.makeToastShort(response.msg());
            }
        });
    }
}
