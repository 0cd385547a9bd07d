/*
 * Shows a subject's attachment pictures, one image per row, each loaded from its URL with a gray
 * logo if the load fails. A bind records the row's position in its holder; a tap gathers all
 * attachment URLs in adapter order and opens the photo viewer there.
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

public class SubjectListPicsAdapter extends BaseHolderAdapter<Attachment, SubjectListPicsAdapter.ViewHolder> {

	public SubjectListPicsAdapter(Context context) {
		super(context);

	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
		View view = inflater.inflate(R.layout.listitem_subject_imgs, null);
		SubjectListPicsAdapter.ViewHolder holder = new SubjectListPicsAdapter.ViewHolder(view);
		// The holder constructor only installs the click listener, so the image view is assigned
		// here before any bind reaches it.
		holder.img = (ImageView) view.findViewById(R.id.item_subject_imgs_img);
		return holder;
	}

	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {
		Attachment bean = get(position);
		// Refreshed on each bind so a reused holder opens the viewer at the picture it now shows;
		// tapping the first of three pictures starts the viewer at index 0.
		holder.position = position;
		BitmapLoader.with(getContext()).fitLoad(bean.getUrl()).error(R.drawable.icon_logo_gray).into(holder.img);
	}

	public class ViewHolder extends BaseHolderAdapter.ViewHolder {
		ImageView img;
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
					// The viewer starts at position, which matches the pics index as both follow
					// adapter order.
					ActivityHelper.startPhotoViewActivity(getContext(), position, pics);
				}
			});
		}
	}
}
