/*
 * List adapter for ranked users: BaseHolderAdapter creates holders through oncreateViewHolder and
 * fills them in onBindViewHolder from the UserBean at each position. Each row shows an avatar and
 * the nickname with credits, and a tap opens that user's forum profile by bbs_uid.
 */
package com.landelia.find.adapter;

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
import com.landelia.user.bean.UserBean;

/**
 * 奇友排名：头像、昵称和积分，点击进入该用户的社区
 */
public class ActiviteUserAdapter extends BaseHolderAdapter<UserBean, ActiviteUserAdapter.ViewHolder> {

    public ActiviteUserAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_user_funs, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        final UserBean user = get(position);
        // The default avatar covers both the loading and the failed case.
        BitmapLoader.with(getContext()).load(user.getIcon()).loading(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar).into(holder.avatar);
        // Name and credits share one TextView, e.g. nickname "Tom" with 120 credits shows "Tom  积分
        // 120".
        holder.name.setText(user.getNickname() + "  积分 " + user.getCredits());
        // The listener is replaced on every bind, so a recycled row opens the user it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startOtherUserInfoForumActivity(getContext(), user.getBbs_uid());
            }
        });
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does no view searches.
     */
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
