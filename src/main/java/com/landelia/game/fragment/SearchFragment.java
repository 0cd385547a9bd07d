/*
 * Search landing screen that shows hot keywords fetched from the server above the newest locally
 * stored search history, and passes a tap on either to the hosting SearchActivity's doSearch.
 * onResume refetches the keywords and re-reads the history, so both refresh each time the screen
 * comes back; the switch button refetches only the keywords. Each successful fetch replaces the
 * contents of the shared hotkey list. The Adapter reads that list on every getCount and getView,
 * so the list is refilled before update() calls notifyDataSetChanged.
 */
package com.landelia.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.landelia.R;
import com.landelia.apps.AppUtils;
import com.landelia.base.BaseFragment;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.main.activity.SearchActivity;
import com.landelia.main.bean.SearchHistory;
import com.landelia.ui.custom.AutoLineView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {
	/**
	 * Backing data for Adapter, which indexes straight into it; it is cleared and refilled on each
	 * successful keyword fetch.
	 */
	private List<String> hotkey = new ArrayList<String>();
	private AutoLineView hotkeyList;
	private Adapter adapter;
	private AutoLineView historyList;
	private View searchHistory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_search, null);
		hotkeyList = (AutoLineView) contentView.findViewById(R.id.fragment_search_hotkey_list);
		historyList = (AutoLineView) contentView.findViewById(R.id.fragment_search_history_list);
		searchHistory = contentView.findViewById(R.id.fragment_search_history);

		// Deletes every SearchHistory row and then re-queries, which finds nothing and so hides
		// the history section.
		contentView.findViewById(R.id.fragment_search_clear_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Delete delete = new Delete();
				delete.from(SearchHistory.class).execute();
				setHistory();
			}
		});
		// The soft keyboard is requested through the hotkey list's handler 100 ms after the view
		// is created, not inline.
		hotkeyList.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppUtils.showSoftInput(getActivity());
			}
		}, 100);
		contentView.findViewById(R.id.fragment_search_switch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spins the switch button with the rotate animation while a new keyword batch is
				// requested.
				v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_1));
				request();
			}
		});
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		request();
		setHistory();
	}

	/**
	 * Shows at most the 10 newest history rows, ordered by the time column descending; with no
	 * rows the whole history section is hidden. A new HistoryAdapter is built and attached on
	 * every call rather than refreshing the previous one.
	 */
	private void setHistory() {
		Select select = new Select();
		List<SearchHistory> modelList = select.from(SearchHistory.class).orderBy("time DESC").limit(10).execute();
		if(modelList != null && modelList.size() > 0) {
			searchHistory.setVisibility(View.VISIBLE);
			HistoryAdapter adapter = new HistoryAdapter(getActivity());
			adapter.setDatas(modelList);
			historyList.setAdapter(adapter);
		} else {
			searchHistory.setVisibility(View.GONE);
		}
	}

	private void request() {
		GetBuilder builder = new GetBuilder();
		builder.baseUrl("https://api.example/v3/");
		builder.method("game/hw");
		// Asks the server for a batch of 10 keywords.
		builder.put("word_number", 10);
		BzHttp
			.create(getActivity())
			.list(builder)
			.execute(new HibernateListCallback<String>() {
				@Override
				public void onSuccess(SuccessResponse<List<String>> response) {
					// Clearing before addAll leaves only the latest batch in the list, so repeated
					// switches never accumulate keywords.
					hotkey.clear();
					hotkey.addAll(response.body());
					update();
				}

				@Override
				public void onFailed(ErrorResponse response) {

				}
			});
	}

	private void update() {
		// The adapter is created and attached only on the first successful fetch; later fetches
		// just notify it so it re-reads hotkey.
		if(adapter == null) {
			adapter = new Adapter();
			hotkeyList.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	class Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private SearchActivity activity;

		/**
		 * Casts the host activity to SearchActivity, so this fragment must be hosted by one for
		 * row clicks to work.
		 */
		public Adapter() {
			try {
				mInflater = LayoutInflater.from(getContext());
			} catch (NullPointerException e) {
				this.activity = (SearchActivity) getActivity();
			}
			this.activity = (SearchActivity) getActivity();
		}

		@Override
		public int getCount() {
			return hotkey.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row listener is attached once per inflated view and reads holder.strkey when
			// clicked, so a recycled row searches for the keyword it currently shows. Any
			// exception during binding is swallowed and the view is returned as it is.
			try {
				final ViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.listitem_hotkey, null);
					holder = new ViewHolder();
					holder.key = (TextView) convertView.findViewById(R.id.item_hotkeys);
					convertView.setTag(holder);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.doSearch(holder.strkey);
						}
					});
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				String key = hotkey.get(position);
				holder.strkey = key;
				holder.key.setText(key);
			} catch (Exception e) {

			}
			return convertView;
		}

		class ViewHolder {
			TextView key;
			String strkey;
		}
	}

	/**
	 * Adapter for stored search entries; binding is done in ViewHolder.update, which
	 * BaseHolderAdapter calls with the position, not in onBindViewHolder.
	 */
	class HistoryAdapter extends BaseHolderAdapter<SearchHistory, HistoryAdapter.ViewHolder> {
		public HistoryAdapter(Context context) {
			super(context);
		}

		@Override
		protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
			View contentView = inflater.inflate(R.layout.listitem_history, null);
			return new ViewHolder(contentView);
		}

		@Override
		protected void onBindViewHolder(ViewHolder holder, int position) {
		}

		class ViewHolder extends BaseHolderAdapter.ViewHolder {
			private final TextView name;
			private SearchHistory history;

			public ViewHolder(View view) {
				super(view);
				name = (TextView) view.findViewById(R.id.item_hotkeys);
				// The listener reads the history field at click time, so it uses whichever entry
				// update() last bound to this holder.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchActivity activity = (SearchActivity) getActivity();
						// Concatenating with "" passes the text "null" instead of a null reference
						// when the entry has no name.
						activity.doSearch("" + history.getSearchName());
					}
				});
			}

			@Override
			public void update(int position) {
				super.update(position);

				history = HistoryAdapter.this.get(position);
				name.setText(history.getSearchName());
			}
		}
	}
}
