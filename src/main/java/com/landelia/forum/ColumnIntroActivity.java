/*
 * Shows the details of one forum section. onCreate reads the section id from the launching intent
 * and looks up the text views. It then asks ForumDataCenter for the section detail, and on success
 * init fills the views, with moderators shown through a ModeratorAdapter created on first use. On
 * failure only a short toast with the response message appears, so the views keep their layout
 * defaults.
 */
package com.landelia.forum;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.forum.adapter.ModeratorAdapter;
import com.landelia.forum.bean.ForumDetailBean;
import com.landelia.forum.dao.ForumDataCenter;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.ui.custom.AutoLineView;

public class ColumnIntroActivity extends ActionBarFragmentActitity {

	private TextView mFname;
	private TextView mClassic;
	private TextView mDescript;
	private TextView mHots;
	private AutoLineView mModerators;
	private TextView mRules;
	private TextView mThreads;
	private ModeratorAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column_intro);

		// The id arrives as the string extra "fid" and is passed unchanged to the request.
		String fid = getIntent().getStringExtra("fid");

		mFname = (TextView) findViewById(R.id.activity_column_intro_name);
		mClassic = (TextView) findViewById(R.id.activity_column_intro_class);
		mDescript = (TextView) findViewById(R.id.activity_column_intro_descript);
		mHots = (TextView) findViewById(R.id.activity_column_intro_hots);
		mModerators = (AutoLineView) findViewById(R.id.activity_column_intro_moderators);
		mRules = (TextView) findViewById(R.id.activity_column_intro_rules);
		mThreads = (TextView) findViewById(R.id.activity_column_intro_threads);

		// The request starts only after every view is looked up, because init writes into them
		// when the response arrives.
		ForumDataCenter.createForumDetail(this, fid).requestData(
				new OnHttpRequest<ForumDetailBean>() {

					@Override
					public void onSuccess(SuccessResponse<ForumDetailBean> response) {
						init(response.body());
					}
					
					@Override
					public void onFailed(ErrorResponse response) {
						makeToastShort(response.msg());
					}
				});
	}

	void init(ForumDetailBean result) {
		// Appending "" turns each value into text, so a null field shows as the word "null" and
		// numeric fields need no separate conversion.
		mFname.setText(result.getName() + "");
		mClassic.setText(result.getType() + "");
		// Description and rules are parsed as HTML so that their markup renders as styled text.
		mDescript.setText(Html.fromHtml(result.getDescription() + ""));
		mHots.setText(result.getHots() + "");
		mRules.setText(Html.fromHtml(result.getRules() + ""));
		mThreads.setText(result.getThreads() + "");
		getAdapter().setDatas(result.getModerators());
	}

	/**
	 * Creates the adapter on the first call and attaches it to the moderator view once; later
	 * calls reuse the same adapter.
	 */
	ModeratorAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new ModeratorAdapter(this);
			mModerators.setAdapter(mAdapter);
		}
		return mAdapter;
	}

	@Override
	public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
		super.onInitActionBar(actionbar);
		actionbar.setLeftTitle("版块信息");
	}

}
