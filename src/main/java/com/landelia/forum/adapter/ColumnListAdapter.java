/*
 * Lists forum sections, each with an icon, title, intro and a follow checkbox. Tapping a row opens
 * the section's subject list, and tapping the checkbox area follows or unfollows the section
 * through ForumDataCenter. The box is flipped before the request is sent and flipped back if it
 * fails. The section's favid stores the follow id the server returns, and the unfollow request
 * later sends that id back.
 */
package com.landelia.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.forum.bean.ColumnBean;
import com.landelia.forum.dao.ForumDataCenter;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.ui.dialog.DialogFac;
import com.landelia.user.UserManager;

public class ColumnListAdapter extends BaseHolderAdapter<ColumnBean, ColumnListAdapter.ViewHolder> {

	public ColumnListAdapter(Context context) {
		super(context);
	}
 
	@Override
	protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
		View view = inflater.inflate(R.layout.listitem_forum_column, null);
		final ViewHolder holder = new ViewHolder(view);
		// The listener reads holder.item when clicked, so it follows whichever section the
		// recycled row was last bound to.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.startSubjectListActivity(getContext(), holder.item.getId(),
						holder.item.getTitle(), holder.item.getIcon(),
						holder.item.getHots(), holder.item.getThreads());
			}
		});
		return holder;
	}

	@Override
	protected void onBindViewHolder(ViewHolder holder, int position) {

		ColumnBean column = get(position);
		BitmapLoader.with(getContext()).load(column.getIcon()).loading(R.drawable.icon_logo_gray).error(R.drawable.icon_logo_gray)
		.into(holder.icon);
		
		// A favid that is empty or "0" means not followed; any other value, such as "37", counts
		// as a follow id and shows the box checked.
		if (TextUtils.isEmpty(column.getFavid()) || "0".equals(column.getFavid())) {
			holder.attention.setChecked(false);
		} else {
			holder.attention.setChecked(true);
		}
		
		// is_default "1" marks a section that cannot be unfollowed; disabling the box makes the
		// click handler return early.
		if ("1".equals(column.getIs_default())) {
			holder.attention.setEnabled(false);
		} else {
			holder.attention.setEnabled(true);
		}
		
		holder.title.setText(column.getTitle());
		holder.intro.setText(column.getIntro());
		// Storing the bean lets both click listeners act on the section this row currently shows.
		holder.item = column;
		
	}

	public class ViewHolder extends BaseHolderAdapter.ViewHolder {

		TextView title;
		TextView intro;
		ImageView icon;

		CheckBox attention;

		ColumnBean item;

		public ViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.item_column_title);
			intro = (TextView) view.findViewById(R.id.item_column_intro);
			icon = (ImageView) view.findViewById(R.id.item_column_icon);
			attention = (CheckBox) view.findViewById(R.id.item_forum_column_attention);
			
			// Clicks land on the checkbox's parent, and the handler toggles the box itself, so the
			// checked state changes only through this code.
			view.findViewById(R.id.item_forum_column_attention_parent)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("", "onClick");
						// A default section's checkbox is disabled in bind; a tap sends nothing.
						if (!attention.isEnabled()) {
							return;
						}
						// Without login the box stays unchanged, and a dialog offers to open the
						// login screen.
						if (!UserManager.getInstance().checkLogin()) {
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ActivityHelper.startUserLoginActivity(getContext());
								}
							};
							DialogFac.createAlertDialog(getContext(), "提示", "需要登录才能继续执行刚才的操作", "登录", listener).show();
							return;
						}
						// The box is toggled first so the new state shows at once; the checked
						// state after toggling decides which request is sent.
						attention.toggle();
						// Both requests use the logged-in user's forum uid, read only after the
						// login check has passed.
						final String uid = UserManager.getInstance().getUser().getBbs_uid();
						if (attention.isChecked()) {
							ForumDataCenter.createaForumCollection(getContext(), item.getId(), uid).requestData(new OnHttpRequest<String>() {
								@Override
								public void onSuccess(SuccessResponse<String> response) {
									// The response body becomes the favid, so a later bind shows
									// the box checked and an unfollow sends this id.
									item.setFavid(response.body());
									Toast.makeText(getContext(), "已成功关注", Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onFailed(ErrorResponse response) {
									// On failure the earlier toggle is undone, and an empty server
									// message falls back to a generic text.
									attention.toggle();
									if (TextUtils.isEmpty(response.msg())) {
										Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getContext(), response.msg(), Toast.LENGTH_SHORT).show();
									}
								}
							});
						} else {
							// Unfollow sends the stored favid, not the section id.
							ForumDataCenter.createaForumCollectionCancel(getContext(), item.getFavid(), uid).requestData(new OnHttpRequest<String>() {
								@Override
								public void onSuccess(SuccessResponse<String> response) {
									// Resetting the favid to "0" makes the next bind show the box
									// unchecked.
									item.setFavid("0");
									Toast.makeText(getContext(), "已成功取消", Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onFailed(ErrorResponse response) {
									if (TextUtils.isEmpty(response.msg())) {
										Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getContext(), response.msg(), Toast.LENGTH_SHORT).show();
									}
									// Reverts the toggle so the box shows the section as followed
									// again.
									attention.toggle();
								}
							});
						}
					}
				});
		}

	}

}
