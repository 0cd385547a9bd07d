/*
 * Shows a section's moderators as avatar images, and tapping one opens that user's forum profile
 * by uid. Each holder keeps the moderator it was last bound to, set in update. The click listener,
 * made once when the holder is created, reads that moderator at tap time.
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
import com.landelia.forum.bean.ForumDetailBean;

public class ModeratorAdapter extends
		BaseHolderAdapter<ForumDetailBean.Moderator, ModeratorAdapter.ViewHolder> {

	public ModeratorAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater,
			ViewGroup parent, int position) {
		View content = inflater
				.inflate(R.layout.listitem_forum_detail_moderator, null);
		return new ViewHolder(content);
	}

	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {
		holder.update(get(position));
	}

	public class ViewHolder extends BaseHolderAdapter.ViewHolder {

		private ImageView avatar;

		public ViewHolder(View view) {
			super(view);
			avatar = (ImageView) view
					.findViewById(R.id.item_forum_detail_moderator);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the moderator stored by the latest update call, not one captured when
					// the listener was made.
					ActivityHelper.startOtherUserInfoForumActivity(getContext(), moderator.getUid());
				}
			});
		}

		private ForumDetailBean.Moderator moderator;

		void update(ForumDetailBean.Moderator moderator) {
			// A null entry is skipped, so the holder keeps its previous moderator and avatar.
			if (moderator != null) {
				this.moderator = moderator;
				BitmapLoader.with(getContext()).load(moderator.getAvatar())
						.error(R.drawable.icon_default_avatar)
						.loading(R.drawable.icon_default_avatar).into(avatar);
			}
		}

	}

}
