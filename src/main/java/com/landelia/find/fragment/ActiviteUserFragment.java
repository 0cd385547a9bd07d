package com.landelia.find.fragment;

import com.landelia.base.ListViewFragment;

/**
 * Both hooks are empty, so this fragment loads and refreshes nothing.
 */
public class ActiviteUserFragment extends ListViewFragment{

	@Override
	protected void onDataInit() {
		
	}

	@Override
	public void onRenew() {
		
	}

}
