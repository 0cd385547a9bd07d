/*
 * Builds the forum tab screen. It inflates the layout and looks up the hot-subject views and two
 * section grids. It then wires three entries to ForumFunActivity: type 1 for messages, 2 for
 * follows and 0 for adding sections. Only the user's own section grid gets an adapter here, a
 * ListMineAdapter.
 */
package com.landelia.forum;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.base.BaseUIFragment;
import com.landelia.forum.adapter.ListMineAdapter;
import com.landelia.ui.custom.AutoLineView;

public class ForumTabFragment extends BaseUIFragment {

	private View mAddForum;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// Inflated without a parent; the returned view is handed back to the base fragment as the
		// content.
		View contentView = inflater.inflate(R.layout.fragment_tab_forum, null);

		mListMine = (AutoLineView) contentView
				.findViewById(R.id.tab_forum_list_mine);
		mListSys = (AutoLineView) contentView
				.findViewById(R.id.tab_forum_list_sys);

		mHotImg = (ImageView) contentView
				.findViewById(R.id.fragment_tab_rec_subject_img);
		mHotTitle = (TextView) contentView
				.findViewById(R.id.fragment_tab_rec_subject_title);
		mHotSubTitle = (TextView) contentView
				.findViewById(R.id.fragment_tab_rec_subject_sub_title);
		mHotComments = (TextView) contentView
				.findViewById(R.id.fragment_tab_rec_subject_comments);
		mHotViews = (TextView) contentView
				.findViewById(R.id.fragment_tab_rec_subject_views);
		mHotAuthor = (TextView) contentView
				.findViewById(R.id.fragment_tab_rec_subject_author);

		View messageMine = contentView
				.findViewById(R.id.fragment_tab_forum_message_mine);
		View attentionMine = contentView
				.findViewById(R.id.fragment_tab_forum_attention_mine);

		// The numbers passed to startForumFunActivity must match the switch in
		// ForumFunActivity.onInitActionBar, where 1 opens messages and 2 opens follows.
		messageMine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.startForumFunActivity(getActivity(), 1);
			}
		});

		attentionMine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityHelper.startForumFunActivity(getActivity(), 2);
			}
		});

		// The adapter is attached at view creation, so the grid of the user's own sections is
		// linked before any data is set on it.
		mListMine.setAdapter(new ListMineAdapter(getActivity()));

		mAddForum = contentView.findViewById(R.id.tab_forum_add);
		mAddForum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 opens the section list used to add sections to the home page.
				ActivityHelper.startForumFunActivity(getActivity(), 0);
			}
		});

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private ImageView mHotImg;
	private TextView mHotTitle;
	private TextView mHotSubTitle;
	private TextView mHotComments;
	private TextView mHotViews;
	private TextView mHotAuthor;

	private AutoLineView mListMine;
	private AutoLineView mListSys;
	
	@Override
	public void onRenew() {
	}

	@Override
	protected void onDataInit() {
		// Data init only calls setLoadingView(false) and makes no request, so the hot-subject
		// views keep what the layout gives them.
		setLoadingView(false);
	}

}
