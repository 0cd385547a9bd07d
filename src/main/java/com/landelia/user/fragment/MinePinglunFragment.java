/*
 * Two-tab pager of the user's comments. onCreate builds the tab fragments once, onViewCreated adds
 * the matching text tabs in the same order, and getItem and getCount serve the base pager from
 * that list. The received-replies tab gets this fragment through getInstance.
 */
package com.landelia.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.landelia.base.BasePagerSrollIndicatorFragment;
import com.landelia.base.BaseUIFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论：收到的回复 / 发出的评论；收到的回复页载入后在标题上写出两边的数目
 */
public class MinePinglunFragment extends BasePagerSrollIndicatorFragment {

    /**
     * Order must match the addTextTab calls: index 0 is received replies, index 1 sent comments.
     */
    private List<BaseUIFragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.add(MinePinglunGetReplyFragment.getInstance(this));
        fragments.add(new MinePinglunCommentFragment());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addTextTab("收到的回复", 14, 0xff484848);
        addTextTab("发出的评论", 14, 0xff484848);
    }

    @Override
    public BaseUIFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        // Nothing is loaded at this level, so the loading indicator is simply switched off.
        setLoadingView(false);
    }
}
