/*
 * Shows an about page whose version line is filled from AppUtils.getAppVersion when the content
 * view is built; data init only turns off the loading view, since nothing is fetched.
 */
package com.landelia.user.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.AppUtils;
import com.landelia.base.BaseUIFragment;

public class AboutFragment extends BaseUIFragment{

	private View view;
	private TextView mTextVersion;

	@Override
	public void onRenew() {

	}

	@Override
	protected void onDataInit() {
		setLoadingView(false);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_about, null);
		mTextVersion = (TextView) view.findViewById(R.id.about_fragment_text_version);
		mTextVersion.setText(AppUtils.getAppVersion(mActivity));
		return view;
	}
}
