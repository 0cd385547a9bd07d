/*
 * Web screen that sets the action bar's left title to a back label, then lets the base class
 * finish setup.
 */
package com.landelia.main.activity;

import com.landelia.base.BaseFragmentActivity;
import com.landelia.base.BaseWebActivity;

public class WebActivity extends BaseWebActivity {
    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        actionbar.setLeftTitle("返回");
        super.onInitActionBar(actionbar);
    }
}
