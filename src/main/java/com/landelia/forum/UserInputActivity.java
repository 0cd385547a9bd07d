/*
 * Hosts the editor for a new post, comment or reply, picked by the "tag" extra, and adds a submit
 * menu item that calls the fragment's doPost. The back key and the action bar home button both
 * check the fragment's hasInput first and ask for confirmation before discarding text. Photo picks
 * returned to this activity are passed to the same fragment as a list of paths.
 */
package com.landelia.forum;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.forum.dialog.DialogLoading;
import com.landelia.forum.fragment.BaseEditerFragment;
import com.landelia.forum.fragment.UserCommentsEditerFragment;
import com.landelia.forum.fragment.UserPostsEditerFragment;
import com.landelia.forum.fragment.UserReplyEditerFragment;
import com.landelia.ui.dialog.DialogFac;

public class UserInputActivity extends ActionBarFragmentActitity {

	/**
	 * These are the values of the "tag" extra; an intent without it opens the post editor.
	 */
	public static int TAG_POST = 1;
	public static int TAG_COMMENT = 2;
	public static int TAG_REPLY = 3;

	private DialogLoading dialog;
	private BaseEditerFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		int tag = getIntent().getIntExtra("tag", TAG_POST);
		if (tag == TAG_POST) {
			mFragment = new UserPostsEditerFragment();
		} else if (tag == TAG_COMMENT) {
			mFragment = new UserCommentsEditerFragment();
		} else if (tag == TAG_REPLY) {
			mFragment = new UserReplyEditerFragment();
		}
		dialog = new DialogLoading(this);
		addFragment(mFragment);
	}
	
	@Override
	protected boolean canFullScreen() {
		return false;
	}

	private void exitAlert() {
		DialogFac.createAlertDialog(this, "警告", "是否放弃当前修改",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press so the activity stays open while the discard
		// dialog shows; with no input the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFragment.hasInput()) {
				exitAlert();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
		super.onInitActionBar(actionbar);

		String title = getIntent().getStringExtra("title");
		actionbar.setLeftTitle(title);
		BaseFragmentActivity.Menu menu = new BaseFragmentActivity.Menu(this);
		menu.setText("提交");
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.doPost();
			}
		});

		// Home mirrors the back key, so both ways out ask before unsaved input is dropped.
		actionbar.setHomeClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFragment.hasInput()) {
					exitAlert();
				} else {
					finish();
				}
			}
		});
		actionbar.addMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("UserInputActivity", "onActivityResult--start");
		// Only an OK result that carries an intent is passed on. The paths come from the string
		// list extra "data", and the request code is not checked.
		if (RESULT_OK == resultCode && data != null) {
			mFragment.addPhotoPathArray(data.getStringArrayListExtra("data"));
		}
		Log.e("UserInputActivity", "onActivityResult--end");
	}

}
