/*
 * Profile-edit screen. showUser fills the nickname and avatar from UserManager's current user, and
 * each row either opens another screen or changes that user. The avatar row starts a picker for a
 * result; onActivityResult takes the first returned path and uploadAvatar sends it, replacing the
 * current user with the server's reply and redrawing. The nickname dialog's callback only redraws,
 * so it depends on the current user already holding the new name. Logout clears the user and the
 * stored uid, then closes the page.
 */
package com.landelia.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.setting.CacheLocal;
import com.landelia.user.FunctionActivity;
import com.landelia.user.PicPickActivity;
import com.landelia.user.UserManager;
import com.landelia.user.bean.UserBean;
import com.landelia.user.dialog.NickNameEditerDialog;

import java.io.File;

/**
 * 修改资料：头像上传、昵称、修改密码入口、退出登录
 */
public class MineModifyInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to recognise the picker's reply.
     */
    private static final int PICK_AVATAR = 1;
    private ImageView mAvatar;
    private TextView mNickname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_modify_info, container, false);
        mAvatar = (ImageView) view.findViewById(R.id.modify_info_avatar);
        mNickname = (TextView) view.findViewById(R.id.modify_info_nickname);
        view.findViewById(R.id.modify_info_avatar_row).setOnClickListener(this);
        view.findViewById(R.id.modify_info_nickname_row).setOnClickListener(this);
        view.findViewById(R.id.modify_info_password_row).setOnClickListener(this);
        view.findViewById(R.id.modify_info_logout).setOnClickListener(this);
        showUser();
        return view;
    }

    private void showUser() {
        UserBean user = UserManager.getInstance().getUser();
        // Returns early when nobody is logged in or when the views have not been bound yet by
        // onCreateView.
        if (user == null || mNickname == null) {
            return;
        }
        mNickname.setText(user.getNickname());
        BitmapLoader.with(mActivity).load(user.getIcon()).error(R.drawable.icon_default_avatar)
                .loading(R.drawable.icon_default_avatar).into(mAvatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_info_avatar_row:
                startActivityForResult(new Intent(mActivity, PicPickActivity.class), PICK_AVATAR);
                break;
            case R.id.modify_info_nickname_row:
                // Reads the current user's nickname directly, so this row expects a logged-in
                // user.
                NickNameEditerDialog.create(mActivity, UserManager.getInstance().getUser().getNickname(), new NickNameEditerDialog.OnFinish() {
                    @Override
                    public void onFinish(String nickname) {
                        // The nickname argument is not used; the redraw reads the name back from
                        // UserManager's current user.
                        showUser();
                    }
                });
                break;
            case R.id.modify_info_password_row:
                startActivity(new Intent(mActivity, FunctionActivity.class).putExtra(FunctionActivity.TYPE, FunctionActivity.FUN_ModifyPwd));
                break;
            case R.id.modify_info_logout:
                UserManager.getInstance().setUser(null);
                // checkAutoLogin 读到空 uid 就不再自动登录
                CacheLocal.getCache(mActivity).writeLocale("uid", "");
                makeToastShort("已退出登录");
                mActivity.finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data goes on; a cancelled picker leaves the avatar
        // unchanged.
        if (requestCode == PICK_AVATAR && resultCode == Activity.RESULT_OK && data != null) {
            // The picker's reply holds a list of path strings under the key "data"; only the first
            // entry is uploaded.
            uploadAvatar(new File(data.getStringArrayListExtra("data").get(0)));
        }
    }

    private void uploadAvatar(File file) {
        UserManager.getInstance().uploadAvatar(mActivity, file, new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                // The server's returned user replaces the current one, so showUser picks up the
                // new icon URL.
                UserManager.getInstance().setUser(response.body());
                showUser();
                makeToastShort("修改头像成功");
            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort(response.msg());
            }
        });
    }
}
