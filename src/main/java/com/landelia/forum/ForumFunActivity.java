/*
 * Hosts one of three forum screens, chosen by the integer extra "type": 0 is the section list, 1
 * is the user's messages and 2 is the user's follows, each with its own action bar title. The
 * fragment is added while the action bar is set up, not in onCreate.
 */
package com.landelia.forum;

import android.os.Bundle;

import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.forum.fragment.ColumnListFragment;
import com.landelia.forum.fragment.MineAttentionFragment;
import com.landelia.forum.fragment.MineMessageFragment;

public class ForumFunActivity extends ActionBarFragmentActitity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
	}

	@Override
	public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
		super.onInitActionBar(actionbar);

		// A missing extra defaults to 0, the section list. Any other number adds no fragment and
		// leaves the title unset.
		int type = getIntent().getIntExtra("type", 0);

		switch (type) {
		case 0:
			addFragment(new ColumnListFragment());
			actionbar.setLeftTitle("添加到首页");
			break;
		case 1:
			addFragment(new MineMessageFragment());
			actionbar.setLeftTitle("我的消息");
			break;
		case 2:
			addFragment(new MineAttentionFragment());
			actionbar.setLeftTitle("我的关注");
			break;
		default:
			break;
		}
	}

}
