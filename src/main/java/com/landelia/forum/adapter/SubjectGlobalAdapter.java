/*
 * Lists forum subjects as single text rows whose title joins the subject's tags and title, with
 * expressions rendered by the face utility. Each bind stores the subject in its holder, and a row
 * tap opens the subject detail screen with that subject's id, author, intro, comment count and
 * view count.
 */
package com.landelia.forum.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.ViewUtils;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.forum.input.FaceUtils;

public class SubjectGlobalAdapter extends BaseHolderAdapter<ForumSubjectBean, SubjectGlobalAdapter.ViewHolder> {

	public SubjectGlobalAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
		View view = inflater.inflate(R.layout.listitem_subject_global, null);
		return new ViewHolder(view);
	}

	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {
		holder.update(get(position));
	}

	public class ViewHolder extends BaseHolderAdapter.ViewHolder {

		private TextView txt;
		/**
		 * Set only by update and read by the click listener, so the row opens whichever subject
		 * was last bound to it.
		 */
		private ForumSubjectBean subject;

		public ViewHolder(View view) {
			super(view);
			txt = ((TextView) view.findViewById(R.id.item_subject_global_txt));
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The title is rebuilt from the stored subject rather than read from the text
					// view, so the detail screen gets the tag formatting without expression
					// rendering.
					SpannableStringBuilder title = ViewUtils.formatTagString(subject.getTags(), subject.getTitle());
					ActivityHelper.startSubjectDetailActivity(getContext(), title, subject.getTid(), subject.getAuthorid(), subject.getAuthor(), subject.getIntro(), subject.getComments(), subject.getViews());
				}
			});
		}

		void update(ForumSubjectBean bean) {
			this.subject = bean;
			SpannableStringBuilder title = ViewUtils.formatTagString(bean.getTags(), bean.getTitle());
			txt.setText(FaceUtils.getInstance(getContext()).getExpressionString(getContext(), title, 15));
		}
	}
}
