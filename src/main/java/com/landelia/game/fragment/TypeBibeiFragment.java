/*
 * Screen of bibei games and tools, shown as two selectable grids with a shared select-all box and
 * a button that queues every selected item for download. request() loads the RequisiteBean groups
 * on data init and on renew. update() treats group 0 as games and group 1 as tools. The select-all
 * box and both BiBeiItemAdapters keep each other in step through fromListener and setFromClick,
 * which record whether a change started at the box or came back from an adapter.
 */
package com.landelia.game.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.landelia.R;
import com.landelia.base.BaseUIFragment;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.game.adapter.BiBeiAdapter;
import com.landelia.game.adapter.BiBeiItemAdapter;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.game.bean.RequisiteBean;
import com.landelia.game.dao.GameDataFac;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.ui.custom.AutoLineView;

import java.util.ArrayList;
import java.util.List;

public class TypeBibeiFragment extends BaseUIFragment {

	private AutoLineView mBibeiGames;
	private AutoLineView mBibeiTools;
	private ListView mList;
	private CheckBox mCheck;
	private BiBeiItemAdapter mGameAdapter;
	private BiBeiItemAdapter mToolsAdapter;
	/**
	 * True only between checkListener deciding the box must change and the box's change listener
	 * consuming that change; the listener resets it to false.
	 */
	private boolean fromListener;
	private BiBeiAdapter mAdapter;

	/**
	 * Reused buffer of items to download, rebuilt from both adapters on each download tap.
	 */
	private List<GameInfoBean> select = new ArrayList<GameInfoBean>();

	/**
	 * Called when an item changes. The box is ticked only if both adapters report everything
	 * selected. fromListener is set before setChecked, only when the box will change, so the
	 * resulting callback is treated as a sync.
	 */
	private BiBeiItemAdapter.OnCheckListener checkListener = new BiBeiItemAdapter.OnCheckListener() {

		@Override
		public void onItemCheck(boolean all) {
			boolean allSelected = mGameAdapter.isSelectAll()
					&& mToolsAdapter.isSelectAll();
			// Example: with the box ticked and one game unticked, allSelected is false, so the
			// flag is set and setChecked(false) fires a change that is only consumed. If the box
			// already matches, the flag stays false and setChecked fires nothing.
			fromListener = mCheck.isChecked() != allSelected;
			mGameAdapter.setFromClick(false);
			mToolsAdapter.setFromClick(false);
			mCheck.setChecked(allSelected);
		}
	};

	@Override
	public void onRenew() {
		request();
	}

	@Override
	protected void onDataInit() {
		request();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.fragment_bibei, null);
		mBibeiGames = (AutoLineView) contentView
				.findViewById(R.id.fragment_bibei_games);
		mBibeiTools = (AutoLineView) contentView
				.findViewById(R.id.fragment_bibei_tools);
		mList = (ListView) contentView.findViewById(R.id.fragment_bibei_list);
		mCheck = (CheckBox) contentView
				.findViewById(R.id.fragment_bibei_select_all_check);
		contentView.findViewById(R.id.fragment_bibei_select_all)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The box itself is made unclickable below, so every user change goes
						// through this row with the flag cleared. The change listener then pushes
						// the new state to both adapters.
						fromListener = false;
						mCheck.toggle();
					}
				});
		mCheck.setClickable(false);
		mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean check) {
				if (fromListener) {
					Log.e("", "fromListener");
					fromListener = false;
				} else {
					// Both adapters are flagged before setSelectAll, marking the change as coming
					// from the box rather than from an item.
					mGameAdapter.setFromClick(true);
					mToolsAdapter.setFromClick(true);
					mGameAdapter.setSelectAll(check);
					mToolsAdapter.setSelectAll(check);
				}
			}
		});
		contentView.findViewById(R.id.fragment_bibei_download_all)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing first keeps items from earlier taps out of this batch; each tap
						// still adds one download task per currently selected item.
						select.clear();
						select.addAll(mGameAdapter.getGameSelect());
						select.addAll(mToolsAdapter.getGameSelect());
						for (GameInfoBean game : select) {
							GameDownloadService.getDownloadManager(getActivity()).addTask(new GameDownloadModel(game));
						}
						makeToastShort("已成功加到下载中");
					}
				});
		return contentView;
	}

	public void setAdapter(BaseAdapter adapter) {
		// Does nothing until onCreateContentView has created the list.
		if (mList != null) {
			mList.setAdapter(adapter);
		}
	}

	private void request() {
		GameDataFac
				.createBiBei(getActivity())
				.requestList(
						new OnHttpRequest<List<RequisiteBean>>() {

							@Override
							public void onSuccess(
									SuccessResponse<List<RequisiteBean>> response) {
								update(response.body());
								setLoadingView(false);
							}

							@Override
							public void onFailed(ErrorResponse response) {
								makeToastShort(response.msg());
								// On failure the server message is shown as a toast and the
								// failed-load indicator is turned on instead of the content.
								setLoadFaildIndicator(true);
							}
						}, true);
	}

	private void update(List<RequisiteBean> result) {
		// The response must hold at least two groups, or get(1) throws IndexOutOfBoundsException.
		RequisiteBean gameGroup = result.get(0);
		List<GameInfoBean> games = gameGroup.getItem();

		RequisiteBean toolGroup = result.get(1);
		List<GameInfoBean> tools = toolGroup.getItem();
		// Each adapter is built and given its items only on the first response; later responses
		// just re-attach the existing adapters.
		if (mGameAdapter == null) {
			mGameAdapter = new BiBeiItemAdapter(getActivity());
			mGameAdapter.setGames(games);
			mGameAdapter.setOnCheckListener(checkListener);
		}
		if (mToolsAdapter == null) {
			mToolsAdapter = new BiBeiItemAdapter(getActivity());
			mToolsAdapter.setGames(tools);
			mToolsAdapter.setOnCheckListener(checkListener);
		}
		mBibeiGames.setAdapter(mGameAdapter);
		mBibeiTools.setAdapter(mToolsAdapter);
		// If the box was unticked, fromListener is false here, so ticking it makes the change
		// listener select every item in both adapters.
		mCheck.setChecked(true);
	}

	private void setAdapter(List<RequisiteBean> result) {
		if (mAdapter == null) {
			mAdapter = new BiBeiAdapter(getActivity());
			setAdapter(mAdapter);
		}
		mAdapter.setDatas(result);
	}
}
