/*
 * Grid adapter for the emoji picker. Each cell shows a face image loaded from the app assets at
 * "emoji/" plus the entry's value, so a value of "a.png" loads "emoji/a.png".
 */
package com.landelia.forum.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landelia.R;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.forum.input.FaceUtils;
import com.landelia.imgloader.ImageLoader;

public class FaceSelectAdapter extends
		BaseHolderAdapter<FaceUtils.FaceMap, FaceSelectAdapter.ViewHolder> {

	public FaceSelectAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater,
			ViewGroup parent, int position) {
		View view = inflater.inflate(R.layout.griditem_face_select, null);
		return new ViewHolder(view);
	}

	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {
		FaceUtils.FaceMap faceMap = get(position);
		BitmapDrawable drawable = ImageLoader.create(getContext())
				.loadAssets("emoji/" + faceMap.getValue());
		// If no drawable comes back, the view is not touched and keeps whatever image it last had.
		if (drawable != null) {
			holder.img.setImageDrawable(drawable);
		}
	}

	public class ViewHolder extends BaseHolderAdapter.ViewHolder {

		private ImageView img;

		public ViewHolder(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.item_face_select_img);
		}

	}

}
