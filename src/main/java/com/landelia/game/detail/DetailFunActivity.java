/*
 * Hosts a single list fragment picked by the int extra "type", and sets the action-bar title from
 * the same extra. Both switches read type with the same TYPE_TAG default, so the fragment and the
 * title always agree.
 */
package com.landelia.game.detail;

import android.os.Bundle;

import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.game.detail.fragment.DetailDevelopersFragment;
import com.landelia.game.detail.fragment.DetailTagFragment;
import com.landelia.game.fragment.XinYouYuGaoFragment;

/**
 * 游戏列表页：type 0 标签的游戏（extra key），1 开发商的游戏（extra name），2 新游预告
 */
public class DetailFunActivity extends ActionBarFragmentActitity {
    public static final int TYPE_TAG = 0;
    public static final int TYPE_DEVELOPER = 1;
    public static final int TYPE_YUGAO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before addFragment places the chosen fragment into it.
        setContentView();
        switch (getIntent().getIntExtra("type", TYPE_TAG)) {
            case TYPE_DEVELOPER:
                addFragment(new DetailDevelopersFragment());
                break;
            case TYPE_YUGAO:
                addFragment(new XinYouYuGaoFragment());
                break;
            // A missing extra or any unknown type value falls back to the tag list, matching the
            // default branch of the title switch.
            default:
                addFragment(new DetailTagFragment());
                break;
        }
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        // The branches must mirror onCreate. For example, type 1 shows DetailDevelopersFragment
        // with the "name" extra as title, while a missing type shows the tag list titled by "key".
        switch (getIntent().getIntExtra("type", TYPE_TAG)) {
            case TYPE_DEVELOPER:
                actionbar.setLeftTitle(getIntent().getStringExtra("name"));
                break;
            case TYPE_YUGAO:
                actionbar.setLeftTitle("新游预告");
                break;
            default:
                actionbar.setLeftTitle(getIntent().getStringExtra("key"));
                break;
        }
    }
}
