/*
 * Hosts the thread-detail screen. After the base setup it sets its layout, adds one
 * BaseSubjectDetailFragment and labels the action bar. The fragment reads the thread extras from
 * this activity's intent.
 */
package com.landelia.forum;

import android.os.Bundle;

import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.forum.fragment.BaseSubjectDetailFragment;

/** 帖子详情：BaseSubjectDetailFragment 读取 extras "tid"、"author_id"、"title" */
public class SubjectDetailActivity extends ActionBarFragmentActitity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        addFragment(new BaseSubjectDetailFragment());
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("帖子详情");
    }
}
