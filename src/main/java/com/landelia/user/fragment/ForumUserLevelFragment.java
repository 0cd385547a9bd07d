/*
 * Shows one user's forum level. The data source is built for the "uid" extra on the host
 * activity's intent and is asked for data once on init and again on every renew. A successful
 * response fills the level list through a lazily created adapter, hides the loading view, then
 * binds the avatar, name, current level and credit progress. A failure only shows the load-failed
 * indicator, so whatever was displayed before stays on screen.
 */
package com.landelia.user.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseUIFragment;
import com.landelia.dao.DataDao;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.user.adpater.LevelAdapter;
import com.landelia.user.bean.LevelDetailBean;
import com.landelia.user.bean.LevelIntroBean;
import com.landelia.user.dao.UserDataCenter;

import java.util.List;

public class ForumUserLevelFragment extends BaseUIFragment {

	private ImageView mAvatar;
	private TextView mName, mLevel, mProTxt;
	private ProgressBar mProBar;
	private ListView mListView;
	private DataDao<LevelDetailBean> mDao;
	private LevelAdapter mAdapter;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.fragment_level_detail, null);
		mAvatar = (ImageView) contentView.findViewById(R.id.fragment_level_icon);
		mName = (TextView) contentView.findViewById(R.id.fragment_level_name);
		mLevel = (TextView) contentView.findViewById(R.id.fragment_level_current);
		mProTxt = (TextView) contentView.findViewById(R.id.fragment_level_progress_txt);
		mListView = (ListView) contentView.findViewById(R.id.fragment_level_list);
		mProBar = (ProgressBar) contentView.findViewById(R.id.fragment_level_progress);
		String uid = getActivity().getIntent().getStringExtra("uid");
		// mDao is created here in onCreateContentView, and request() uses it without a check, so
		// the content view must exist before onDataInit or onRenew run.
		mDao = UserDataCenter.createUserLevel(getActivity(), uid);
		return contentView;
	}

	@Override
	protected void onDataInit() {
		request();
	}

	private void request() {
		// 请求
		mDao.requestData(new OnHttpRequest<LevelDetailBean>() {
			@Override
			public void onSuccess(SuccessResponse<LevelDetailBean> response) {
				List<LevelIntroBean> level = response.body().getLevel();
				LevelDetailBean.UserLevel user = response.body().getUser();
				// getAdapter() creates the adapter and attaches it to mListView only on first use,
				// so later renews reuse that one adapter and only replace its items.
				getAdapter().setDatas(level);
				// The loading view is hidden before init(user) binds the header, and only on
				// success.
				setLoadingView(false);
				init(user);
			}

			@Override
			public void onFailed(ErrorResponse response) {
				setLoadFaildIndicator(true);
			}
		});

	}

	@Override
	public void onRenew() {
		request();
	}

	private LevelAdapter getAdapter() {
		// Lazy creation keeps a single adapter bound to the list for the fragment's lifetime.
		if (mAdapter == null) {
			mAdapter = new LevelAdapter(getActivity());
			mListView.setAdapter(mAdapter);
		}
		return mAdapter;
	}

	private void init(final LevelDetailBean.UserLevel user) {
		BitmapLoader.with(getActivity())
		.load(user.getAvatar())
		.error(R.drawable.icon_default_avatar)
		.loading(R.drawable.icon_default_avatar)
		.into(mAvatar);
		mName.setText(user.getUsername());
		// The level label is the fixed prefix plus "LV" and the star count; for example, 3 stars
		// gives "当前等级：LV3".
		mLevel.setText("当前等级：" + "LV" + user.getStars());
		// The bar's maximum is getCreditslower() and its position is getCredits(); for example, 40
		// credits against 100 fills the bar to 40% and the text below reads "40/100".
		mProBar.setMax(user.getCreditslower());
		mProBar.setProgress(user.getCredits());
		mProTxt.setText(user.getCredits() + "/" + user.getCreditslower());
	}
}
