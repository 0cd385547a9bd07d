/*
 * Hosts a forum column's subject list by mounting a SubjectListFragment and building an action bar
 * with a share menu and a message menu, titled from the "title" extra. A posted subject that comes
 * back as an activity result is handed to the same fragment instance that was added in onCreate.
 */
package com.landelia.forum.versions3;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.user.FunctionActivity;
import com.landelia.user.UserManager;

public class SubjectListActivity extends ActionBarFragmentActitity {
    private SubjectListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is kept in the field because onActivityResult later calls addSubject on
        // this exact fragment.
        fragment = new SubjectListFragment();
        setContentView();
        addFragment(fragment);
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        String title = getIntent().getStringExtra("title");
        String fid = getIntent().getStringExtra("fid");
        actionbar.setLeftTitle(title);

        final BaseFragmentActivity.Menu menuShare = new Menu(this);
        menuShare.setImageResource(R.drawable.icon_share);
        actionbar.addMenu(menuShare);

        Menu menuMessage = new Menu(this);
        // Starts as "0" so a logged-out user gets the plain message icon. When logged in, the
        // user's notice count picks between the plain icon and the has-messages icon.
        String num = "0";
        if (UserManager.getInstance().checkLogin())
            num = UserManager.getInstance().getUser().getUserBBSBean().getNoticCount();
        if ("0".contains(num))
            menuMessage.setImageResource(R.drawable.icon_xiaoxi);
        else menuMessage.setImageResource(R.drawable.icon_has_xiaoxi);
        actionbar.addMenu(menuMessage);

        menuShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startLocalShareActivity(SubjectListActivity.this,"bbs.forum.example");
            }
        });
        menuMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked again at click time rather than reusing the state read while
                // the bar was built, since the user may log in or out in between.
                if (!UserManager.getInstance().checkLogin())
                    ActivityHelper.startUserLoginActivity(SubjectListActivity.this);
                else {
                    Intent intent = new Intent(SubjectListActivity.this, FunctionActivity.class);
                    intent.putExtra("type", FunctionActivity.FUN_MESSAGE);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("SubjectListActivity", "onActivityResult");
        // Only a successful result carrying data is forwarded, and its "subject" extra goes to the
        // top of the list. The fragment's publish button passes this activity to the editor
        // launcher, so the editor's result arrives here and not in the fragment.
        if (resultCode == RESULT_OK && data != null)
            fragment.addSubject((ForumSubjectBean) data.getSerializableExtra("subject"));
    }
}
