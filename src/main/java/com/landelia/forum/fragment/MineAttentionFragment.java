/*
 * Hides the loading view at data init and does nothing on renew; no data is loaded.
 */
package com.landelia.forum.fragment;

import com.landelia.base.BaseUIFragment;

/**
 * 我的关注Fragment
 *
 */
public class MineAttentionFragment extends BaseUIFragment {

    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        setLoadingView(false);
    }

}
