/*
 * Lists forum subject classes as rows, each showing a class title in a text view found once per
 * holder and filled on each bind from the item at that position.
 */
package com.landelia.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.forum.bean.SubjectClassBean;

public class PostsReleaseClassAdapter extends BaseHolderAdapter<SubjectClassBean, PostsReleaseClassAdapter.ViewHolder> {

	public PostsReleaseClassAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
		View view = inflater.inflate(R.layout.listitem_posts_release_class, null);
		return new ViewHolder(view);
	}

	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {
		// Appending an empty string makes the text a String, so a null title shows as the word
		// null rather than failing.
		holder.text.setText(get(position).getTitle() + "");
	}

	public class ViewHolder extends BaseHolderAdapter.ViewHolder {
		TextView text;

		public ViewHolder(View view) {
			super(view);
			text = (TextView) view.findViewById(R.id.item_posts_classic);
		}

	}
}
