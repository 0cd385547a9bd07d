/*
 * Web detail screen that titles its action bar and adds a share icon, then calls setGameDetail
 * from the base web activity on create.
 */
package com.landelia.find;

import android.os.Bundle;
import android.view.View;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.base.BaseWebActivity;

public class PingCeDetailActivity extends BaseWebActivity {

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("评测详情");
        Menu menu = new Menu(this);
        menu.setImageResource(R.drawable.icon_share_white);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the intent's "url" extra. The empty-string prefix turns a missing extra
                // into the text "null" instead of a null argument.
                ActivityHelper.startLocalShareActivity(PingCeDetailActivity.this, ""+getIntent().getStringExtra("url"));
            }
        });
        actionbar.addMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGameDetail();
    }
}
