/*
 * Reuses the inherited post-favorites list unchanged; setRightMenu attaches no listener and just
 * returns this, so the top-right menu stays inert.
 */
package com.landelia.user.fragment;

import com.landelia.base.BaseFragmentActivity;

/**
 * 我的/他的收藏：ForumCollectFragment 的帖子收藏列表。
 * 右上“编辑”菜单不接：删除帖子收藏在现有代码里没有接口
 */
public class MineCollectFragment extends ForumCollectFragment {

    public MineCollectFragment setRightMenu(BaseFragmentActivity.Menu menu) {
        return this;
    }
}
