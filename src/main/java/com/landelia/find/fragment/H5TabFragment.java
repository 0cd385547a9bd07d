package com.landelia.find.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.landelia.R;
import com.landelia.base.BasePagerSrollIndicatorFragment;
import com.landelia.base.BaseUIFragment;
import com.landelia.ui.custom.PagerTabScroller;

import java.util.ArrayList;
import java.util.List;

public class H5TabFragment extends BasePagerSrollIndicatorFragment {
	private PagerTabScroller mIndicator;
	private List<BaseUIFragment> fragments;

	public H5TabFragment() {
		fragments = new ArrayList<>();
	}

	@Override
	public void onRenew() {

	}

	@Override
	public View onCreateContentView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_tab_find_h5, null);
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.find_tab_h5_pager);
		mIndicator = (PagerTabScroller) rootView.findViewById(R.id.find_tab_h5_pager_indicator);
		setViewPager(pager);
		setIndicator(mIndicator);

		// Tab order follows this list. The tabs differ only in the order_column each one sends
		// with its request. A new view starts the list again, so the tabs are not added twice.
		fragments.clear();
		fragments.add(new H5TabSecondFragment("commend"));
		fragments.add(new H5TabSecondFragment("ll_retime"));
		fragments.add(new H5TabSecondFragment("ll_click"));
		return rootView;
	}

	@Override
	public BaseUIFragment getItem(int position) {
		// position must be below getCount(), which is the number of tabs added in
		// onCreateContentView.
		return fragments.get(position);
	}

	@Override
	protected void onDataInit() {
		setLoadingView(false);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
