/*
 * Shows followed users or followers in listitem_user_funs rows with avatar and username. Tapping a
 * row opens that user's forum page by uid.
 */
package com.landelia.user.adpater;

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
import com.landelia.user.bean.UserFunsBean;

/**
 * 关注/粉丝列表：头像、名字，点击进入该用户的社区
 */
public class UserFunsAdapter extends BaseHolderAdapter<UserFunsBean, UserFunsAdapter.ViewHolder> {

    /**
     * The two list kinds, followers and followed users, that a caller names when constructing the
     * adapter.
     */
    public enum Type {
        Funs, Attention
    }

    public UserFunsAdapter(Context context, Type type, String authorid) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_user_funs, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's bean; rebinding a recycled row installs
        // a new listener with the new uid.
        final UserFunsBean bean = get(position);
        // The default avatar shows both while loading and when the load fails.
        BitmapLoader.with(getContext()).load(bean.getAvatar()).loading(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar).into(holder.avatar);
        holder.name.setText(bean.getUsername());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startOtherUserInfoForumActivity(getContext(), bean.getUid());
            }
        });
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView avatar;
        TextView name;

        public ViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.item_funs_avatar);
            name = (TextView) view.findViewById(R.id.item_funs_name);
        }
    }
}
