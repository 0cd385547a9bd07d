/*
 * Shows a list of tag strings as rounded colored pills with white text, and tapping a tag starts
 * DetailFunActivity with that tag in the "key" extra. The constructor shuffles five colors once
 * per adapter. Each row view takes its color from that list only when it is first inflated, so a
 * recycled view keeps the color it was created with.
 */
package com.landelia.game.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.game.detail.DetailFunActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailTagAdapter extends BaseAdapter {
	private List<String> tags;
	private Context mContext;

	LayoutInflater mInflater;

	public DetailTagAdapter(Context context, List<String> tag) {
		this.tags = tag;
		mContext = context;
		mInflater = LayoutInflater.from(context);

		// Field initializers run before the constructor body, so colorlist already exists here
		// even though it is declared further down. After the shuffle, the order of these five
		// colors differs between adapter instances.
		colorlist.add(0xff3ceaa2);
		colorlist.add(0xffff8c7d);
		colorlist.add(0xfffcbe53);
		colorlist.add(0xff88aff8);
		colorlist.add(0xff55d4ef);

		Collections.shuffle(colorlist);

	}

	@Override
	public int getCount() {
		// A null tag list is treated as empty, so no rows are shown.
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private List<Integer> colorlist = new ArrayList<>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// very large corner radii give fully rounded ends
			RoundRectShape rrs = new RoundRectShape(new float[] { Integer.MAX_VALUE,
					Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
					Integer.MAX_VALUE, Integer.MAX_VALUE }, null, null);
			ShapeDrawable sd = new ShapeDrawable(rrs);
			// The color is picked by position modulo the list size. For example, position 7 gives
			// 7 % 5 = 2, which is the third shuffled color.
			sd.getPaint().setColor(colorlist.get(position % colorlist.size()));
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_game_detail_tag, null);
			holder.txt = (TextView) convertView
					.findViewById(R.id.item_detail_tag_txt);
			holder.txt.setBackgroundDrawable(sd);
			holder.txt.setTextColor(Color.WHITE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt.setText(tags.get(position));

		// The listener is set again on every bind, so a recycled view opens the tag at its current
		// position and not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DetailFunActivity.class);
				intent.putExtra("key", tags.get(position));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView txt;
	}

}
