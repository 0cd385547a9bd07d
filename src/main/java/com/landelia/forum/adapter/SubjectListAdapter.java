/*
 * Lists forum subjects as rich rows with author avatar, name, date, counts, a tag-formatted title,
 * an intro and a grid of attachment pictures. When there is no data the adapter reports one row
 * and binds it as a placeholder, showing the none view and hiding the normal one. Binding stores
 * the subject in the holder, and listeners attached at creation read that stored subject: a row
 * tap opens the subject detail screen, while avatar and name taps open the author's forum profile.
 */
package com.landelia.forum.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.apps.ViewUtils;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.forum.bean.Attachment;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.forum.input.FaceUtils;
import com.landelia.forum.versions3.MutilImageView;
import com.landelia.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class SubjectListAdapter extends BaseHolderAdapter<ForumSubjectBean, SubjectListAdapter.ViewHolder> {

	public SubjectListAdapter(Context context) {
		super(context);

	}

	@Override
	public int getCount() {
		// a single placeholder row is shown when there is no data
		if (hasData()) {
			return super.getCount();
		} else {
            // With zero subjects this returns 1 instead of 0, so onBindViewHolder runs once for
            // position 0 and must not call get in that case.
            return 1;
		}
	}

	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
		View view = inflater.inflate(R.layout.listitem_subject, null);
		final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads holder.bean at tap time; if it was never set, as for a holder
                // only ever bound as the placeholder, the null dereference lands in the catch and
                // the tap does nothing.
                try {
                    SpannableStringBuilder title = ViewUtils.formatTagString(holder.bean.getTags(), holder.bean.getTitle());
                    ActivityHelper.startSubjectDetailActivity(getContext(), title,
                            holder.bean.getTid(),
                            holder.bean.getAuthorid(), holder.bean.getAuthor(),
                            holder.bean.getIntro(),
                            holder.bean.getComments(), holder.bean.getViews());
                } catch (Exception e) {

                }
            }
        });
		return holder;
	}
	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {

        // Tests hasData rather than the position, because in the empty case position 0 is the lone
        // placeholder row.
        if (!hasData()) {
            holder.none.setVisibility(View.VISIBLE);
            holder.normal.setVisibility(View.GONE);

        } else {
            holder.none.setVisibility(View.GONE);
            holder.normal.setVisibility(View.VISIBLE);

            final ForumSubjectBean bean = get(position);
            // Stored so the click listeners created earlier act on the subject this holder now
            // shows.
            holder.bean = bean;
            List<String> list = new ArrayList<String>();

            // The null check sits in the loop condition, so a subject with no attachment list
            // yields an empty URL list rather than failing.
            for (int i = 0; bean.getAttachments() != null && i < bean.getAttachments().size(); i++) {
                list.add(bean.getAttachments().get(i).getUrl());
            }

            holder.pics.setImageList(list);

            holder.uname.setText(bean.getAuthor());
            holder.time.setText(bean.getDate() + "");
            holder.comments.setText(bean.getComments() + "");
            holder.views.setText(bean.getViews() + "");
            SpannableStringBuilder title = ViewUtils.formatTagString(bean.getTags(), bean.getTitle());
            SpannableStringBuilder ssTitle = FaceUtils.getInstance(getContext()).getExpressionString(getContext(), title, 15);
            SpannableStringBuilder ssContent = FaceUtils.getInstance(getContext()).getExpressionString(getContext(), bean.getIntro(), 15);
            holder.content.setText(ssContent);
            holder.title.setText(ssTitle);

            List<Attachment> imgs = bean.getAttachments();
            // The picture grid is shown only when there is at least one attachment; an empty or
            // null list hides it.
            if (imgs != null && imgs.size() > 0) {
                holder.pics.setVisibility(View.VISIBLE);
            } else {
                holder.pics.setVisibility(View.GONE);
            }
            // The default avatar covers both the loading state and a failed load.
            BitmapLoader.with(getContext()).forceLoad(bean.getAuthor_avatar()) .error(R.drawable.icon_default_avatar).loading(R.drawable.icon_default_avatar).into(holder.avatar);
        }
	}

	public class ViewHolder extends BaseHolderAdapter.ViewHolder {

		ForumSubjectBean bean;
		ImageView avatar;
		TextView uname;
		TextView time;
		TextView views;
		TextView title;
		TextView content;
		TextView comments;
		MutilImageView pics;
		SubjectListPicsAdapter adapter;
		View normal;
		View none;

		public ViewHolder(View view) {
			super(view);
			avatar = (ImageView) view.findViewById(R.id.item_posts_avatar);
			uname = (TextView) view.findViewById(R.id.item_posts_uname);
			time = (TextView) view.findViewById(R.id.item_posts_time);
			title = (TextView) view.findViewById(R.id.item_posts_title);
			content = ((TextView) view.findViewById(R.id.item_posts_content));
			comments = (TextView) view.findViewById(R.id.item_posts_comments);
			views = (TextView) view.findViewById(R.id.item_posts_views);
			this.normal = view.findViewById(R.id.item_posts_normal);
			this.none = view.findViewById(R.id.item_posts_none);
			pics = (MutilImageView) view.findViewById(R.id.item_posts_pic);


			avatar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                    // Only the avatar tap checks login first and sends a logged-out user to the
                    // login screen; the name tap below opens the profile either way.
                    if (!UserManager.getInstance().checkLogin())
                        ActivityHelper.startUserLoginActivity(getContext());
                    else
						ActivityHelper.startOtherUserInfoForumActivity(getContext(), bean.getAuthorid());
				}
			});

			uname.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ActivityHelper.startOtherUserInfoForumActivity(getContext(), bean.getAuthorid());
				}
			});
		}
	}
}
