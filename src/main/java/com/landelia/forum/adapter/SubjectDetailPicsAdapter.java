/*
 * Shows a subject's attachment pictures, one image per row, loading each URL into its holder's
 * image view with a gray logo on failure. Each bind stores the row's position in the holder, and a
 * tap collects every attachment URL in adapter order and opens the photo viewer at that stored
 * position.
 */
package com.landelia.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.forum.bean.Attachment;

public class SubjectDetailPicsAdapter extends BaseHolderAdapter<Attachment, SubjectDetailPicsAdapter.ViewHolder> {

	public SubjectDetailPicsAdapter(Context context) {
		super(context);

	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
		View view = inflater.inflate(R.layout.listitem_subject_imgs, parent, false);
		SubjectDetailPicsAdapter.ViewHolder holder = new SubjectDetailPicsAdapter.ViewHolder(view);
		// The image view is looked up here rather than in the holder constructor, so it must be
		// set before any bind uses it.
		holder.img = (ImageView) view.findViewById(R.id.item_subject_imgs_img);
		return holder;
	}

	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {
		Attachment bean = get(position);
		holder.position = position;
		BitmapLoader.with(getContext()).fitLoad(bean.getUrl()).error(R.drawable.icon_logo_gray).into(holder.img);
	}

	public class ViewHolder extends BaseHolderAdapter.ViewHolder {
		ImageView img;
		/**
		 * Overwritten on every bind, so a reused holder points at the picture it now shows;
		 * tapping the third of five pictures passes position 2 with a five-URL array.
		 */
		int position;

		public ViewHolder(View view) {
			super(view);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// open the photo viewer with all picture urls, starting at this one
					String[] pics = new String[getCount()];
					for (int i = 0; i < getCount(); i++) {
						pics[i] = get(i).getUrl();
					}
					// Position indexes into pics, since both follow adapter order.
					ActivityHelper.startPhotoViewActivity(getContext(), position, pics);
				}
			});
		}
	}
}
