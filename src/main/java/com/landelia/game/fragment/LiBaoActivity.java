/*
 * Hosts the gift list screen: onCreate sets the layout, and initView finds the search bar,
 * download button and back arrow and adds a NewLiBaoFragment to the content container.
 * initListener then wires those views to onClick. initView must run before initListener, because
 * the listeners are set on the fields it fills.
 */
package com.landelia.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.main.activity.SearchActivity;

/**
 * 礼包页面，内容为礼包列表
 */

public class LiBaoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = "LiBaoActivity";
	private ImageView mLeft_row;
	private LinearLayout mLinearLayout;
	private TextView mSearchView;
	private ImageView mDownloadView;
	private View mContent; // 内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_newlibao);
		initData();
		// 找到控件并添加礼包列表
		initView();
		// 初始化点击事件
		initListener();

	}

	private void initListener() {
		mLinearLayout.setOnClickListener(this);
		mDownloadView.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
		mLeft_row.setOnClickListener(this);
	}

	private void initData() {

	}

	private void initView() {
		// 搜索栏
		mLinearLayout = (LinearLayout) findViewById(R.id.search_action_layout);
		// 搜索
		mSearchView = (TextView) findViewById(R.id.search_action_hint);
		// 下载
		mDownloadView = (ImageView) findViewById(R.id.search_action_download);
		// 左箭头
		mLeft_row = (ImageView) findViewById(R.id.left_raw);
		mContent = findViewById(R.id.game_fragment_libao);

		addFragment(mContent, new NewLiBaoFragment());

	}

	@Override
	public void onClick(View v) {
		// The back arrow closes the screen; both the search bar and its hint text open
		// SearchActivity in gift mode; the download icon opens the download manager.
		switch (v.getId()) {
			case R.id.left_raw:
				finish();
				break;
			case R.id.search_action_layout:
			case R.id.search_action_hint:
				Intent intent = new Intent(this, SearchActivity.class);
				intent.putExtra("type", SearchActivity.TYPE_GIFT);
				Log.e(TAG, "onClick: \"type\", 3" );
				startActivity(intent);
				break;
			case R.id.search_action_download:
				ActivityHelper.startDownloadManager(this);
				break;
		}
	}

}
