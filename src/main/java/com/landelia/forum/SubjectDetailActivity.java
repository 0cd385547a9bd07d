package com.landelia.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;

/** 帖子详情：BaseSubjectDetailFragment 读取 extras "tid"、"author_id"、"title" */
public class SubjectDetailActivity extends ActionBarFragmentActitity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        // 按类名创建：该 Fragment 依赖论坛详情的 adapter，按类名可让本类先行编译
        addFragment(Fragment.instantiate(this, "com.landelia.forum.fragment.BaseSubjectDetailFragment"));
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        actionbar.setLeftTitle("帖子详情");
    }
}
