/*
 * Community profile for the user whose id comes from the activity's "authorid" extra. request
 * makes two independent calls: one for avatar, name and level, which also ends the loading state
 * or shows the failure indicator, and one for the five counters, whose failure is ignored. Row
 * taps reopen FunctionActivity for the same author. An optional right-hand menu, given before the
 * view is built, toggles a hidden edit panel whose save sends only the filled fields, one request
 * per field.
 */
package com.landelia.user.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.base.BaseUIFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.user.FunctionActivity;
import com.landelia.user.UserManager;
import com.landelia.user.bean.LevelDetailBean;
import com.landelia.user.bean.UserBBSBean;
import com.landelia.user.bean.UserBean;
import com.landelia.user.dao.UserDataCenter;

/**
 * 我的/他的社区：extra "authorid" 用户的头像、等级和计数，入口到帖子、回帖、关注、粉丝、收藏、等级；
 * 自己的社区由右上“编辑”打开资料修改
 */
public class SheQuFragment extends BaseUIFragment implements View.OnClickListener {

    /**
     * Must be set through setRightMenu before onCreateContentView runs; a menu given later never
     * gets the toggle listener.
     */
    private BaseFragmentActivity.Menu mRightMenu;
    private String authorid;
    private ImageView mAvatar;
    private TextView mName, mLevel, mTiezi, mHuitie, mGuanzhu, mFans, mCollect;
    private View mEdit;
    private RadioGroup mSex;
    private EditText mAge, mBirthday, mAddr;

    public SheQuFragment setRightMenu(BaseFragmentActivity.Menu menu) {
        mRightMenu = menu;
        return this;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_shequ, null);
        // Read once when the view is created and passed unchanged to both requests and to every
        // screen started from here; it is null if the extra is missing.
        authorid = getActivity().getIntent().getStringExtra("authorid");
        mAvatar = (ImageView) view.findViewById(R.id.shequ_avatar);
        mName = (TextView) view.findViewById(R.id.shequ_name);
        mLevel = (TextView) view.findViewById(R.id.shequ_level);
        mTiezi = (TextView) view.findViewById(R.id.shequ_row_tiezi);
        mHuitie = (TextView) view.findViewById(R.id.shequ_row_huitie);
        mGuanzhu = (TextView) view.findViewById(R.id.shequ_row_guanzhu);
        mFans = (TextView) view.findViewById(R.id.shequ_row_fans);
        mCollect = (TextView) view.findViewById(R.id.shequ_row_collect);
        mEdit = view.findViewById(R.id.shequ_edit);
        mSex = (RadioGroup) view.findViewById(R.id.shequ_edit_sex);
        mAge = (EditText) view.findViewById(R.id.shequ_edit_age);
        mBirthday = (EditText) view.findViewById(R.id.shequ_edit_birthday);
        mAddr = (EditText) view.findViewById(R.id.shequ_edit_addr);
        int[] clicks = {R.id.shequ_row_tiezi, R.id.shequ_row_huitie, R.id.shequ_row_guanzhu, R.id.shequ_row_fans,
                R.id.shequ_row_collect, R.id.shequ_row_level, R.id.shequ_edit_save};
        for (int id : clicks) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Without a menu nothing toggles the edit panel, so it stays in its layout state.
        if (mRightMenu != null) {
            mRightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the edit panel between visible and gone.
                    mEdit.setVisibility(mEdit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        return view;
    }

    @Override
    protected void onDataInit() {
        request();
    }

    @Override
    public void onRenew() {
        request();
    }

    private void request() {
        // 头像、名字、等级来自等级接口
        UserDataCenter.createUserLevel(getActivity(), authorid).requestData(new OnHttpRequest<LevelDetailBean>() {
            @Override
            public void onSuccess(SuccessResponse<LevelDetailBean> response) {
                // Only this callback clears the loading view, so the page counts as loaded once
                // level data arrives, whatever happens to the counters.
                LevelDetailBean.UserLevel user = response.body().getUser();
                BitmapLoader.with(getActivity()).load(user.getAvatar())
                        .error(R.drawable.icon_default_avatar).loading(R.drawable.icon_default_avatar).into(mAvatar);
                mName.setText(user.getUsername());
                // Shown as "LV" followed by the star count; for example 3 stars shows "LV3".
                mLevel.setText("LV" + user.getStars());
                setLoadingView(false);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // A failure of this call alone switches the page to its failure indicator.
                setLoadFaildIndicator(true);
            }
        });
        // A separate GET to a fixed base URL with the author's id as uid; it runs alongside the
        // level request, so either callback may arrive first.
        GetBuilder pBuilder = new GetBuilder().baseUrl("https://api.service.example/v3/").method("bbs/mbc")
                .put("mod", "bbsforumapi").put("uid", authorid).put("apiaction", "myBbsCount");
        BzHttp.create(getActivity()).get(pBuilder).execute(new HibernateCallback<UserBBSBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBBSBean> response) {
                UserBBSBean count = response.body();
                // Each row shows its label, a space and the server's count; for example 12 threads
                // shows "帖子 12".
                mTiezi.setText("帖子 " + count.getThreads());
                mHuitie.setText("回帖 " + count.getPosts());
                mGuanzhu.setText("关注 " + count.getFollowing());
                mFans.setText("粉丝 " + count.getFollower());
                mCollect.setText("收藏 " + count.getFavorites());
            }

            // On failure the counter rows keep whatever text they already had.
            @Override
            public void onFailed(ErrorResponse response) {
            }
        });
    }

    private void start(int type) {
        Intent intent = new Intent(getActivity(), FunctionActivity.class);
        // Both extras carry authorid, the same keys MineTabFragmentNew.open fills, so the target
        // screens read them the same way.
        intent.putExtra(FunctionActivity.TYPE, type).putExtra("authorid", authorid).putExtra("uid", authorid);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shequ_row_tiezi:
                start(FunctionActivity.FUN_TZ);
                break;
            case R.id.shequ_row_huitie:
                start(FunctionActivity.FUN_HT);
                break;
            case R.id.shequ_row_guanzhu:
                start(FunctionActivity.FUN_GZ);
                break;
            case R.id.shequ_row_fans:
                start(FunctionActivity.FUN_FS);
                break;
            case R.id.shequ_row_collect:
                start(FunctionActivity.FUN_MineCollect);
                break;
            case R.id.shequ_row_level:
                start(FunctionActivity.FUN_DJ);
                break;
            case R.id.shequ_edit_save:
                save();
                break;
        }
    }

    /**
     * 只提交填了的项：性别、年龄、生日（年-月-日）、地址（省 市 区）
     */
    private void save() {
        // One callback serves every field update, so a save with three filled fields shows up to
        // three toasts.
        HibernateCallback<UserBean> result = new HibernateCallback<UserBean>() {
            @Override
            public void onSuccess(SuccessResponse<UserBean> response) {
                makeToastShort("修改成功");
            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort(response.msg());
            }
        };
        UserManager um = UserManager.getInstance();
        // -1 means no radio button is checked, and sex is then skipped.
        int sex = mSex.getCheckedRadioButtonId();
        if (sex != -1) {
            // Any checked button other than the male one sends "2".
            um.changeSex(getActivity(), sex == R.id.shequ_edit_male ? "1" : "2", result);
        }
        String age = mAge.getText().toString().trim();
        if (age.length() > 0) {
            um.changeAge(getActivity(), age, result);
        }
        // The birthday is sent only if it splits into exactly three parts on "-": "1990-5-20"
        // sends 1990, 5 and 20, while an empty field or "1990/5/20" gives one part and is skipped.
        // The parts are neither trimmed nor checked as numbers.
        String[] birthday = mBirthday.getText().toString().trim().split("-");
        if (birthday.length == 3) {
            um.changeBirthday(getActivity(), birthday[0], birthday[1], birthday[2], result);
        }
        String addr = mAddr.getText().toString().trim();
        if (addr.length() > 0) {
            // Two spaces are appended so that split with limit 3 always yields three parts. "X Y"
            // becomes "X", "Y" and " ", sent after trimming as X, Y and an empty district; "X"
            // alone gives X and two empty parts; "X Y Z W" keeps "Z W" as the district; a double
            // space between words yields an empty middle part.
            String[] addrParts = (addr + "  ").split(" ", 3);
            um.changeAddr(getActivity(), addrParts[0], addrParts[1].trim(), addrParts[2].trim(), result);
        }
    }
}
