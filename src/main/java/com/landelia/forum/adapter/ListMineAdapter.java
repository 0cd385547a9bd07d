/*
 * Grid adapter for the user's own sections. Each cell shows the section's title and icon and opens
 * its subject list when tapped. The holder keeps the bound section, so the click listener, set
 * once per view, uses the bean from the latest bind.
 */
package com.landelia.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.forum.bean.ColumnBean;

/**
 * page:com.landelia.forum.adapter.ListMineAdapter.java
 * 
 */
public class ListMineAdapter extends
		BaseHolderAdapter<ColumnBean, ListMineAdapter.ViewHolder> {

	public ListMineAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {

		ColumnBean bean = get(position);
		// Appending "" shows a null title as the text "null".
		holder.name.setText(bean.getTitle() + "");
		
		BitmapLoader.with(getContext()).load(bean.getIcon())
				.loading(R.drawable.icon_logo_gray).error(R.drawable.icon_logo_gray)
				.into(holder.img);
		
		// Must run on every bind so that tapping a recycled cell opens the section it now shows.
		holder.update(bean);

	}

	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater,
			ViewGroup parent, int position) {
		View view = inflater.inflate(R.layout.griditem_forum_section, null);
		return new ViewHolder(view);
	}

	public class ViewHolder extends BaseHolderAdapter.ViewHolder {

		ImageView img;
		TextView name;
		ColumnBean bean;
		public ViewHolder(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.item_column_mine_img);
			name = (TextView) view.findViewById(R.id.item_column_mine_name);
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A cell that was never bound has no bean, so a tap on it does nothing.
					if (bean != null) {
						ActivityHelper.startSubjectListActivity(getContext(), bean.getId(),
								bean.getTitle(), bean.getIcon(),
								bean.getHots(), bean.getThreads());
					}
				}
			});
		}
		
		public void update(ColumnBean bean) {
			this.bean = bean;
		}
	}

}
