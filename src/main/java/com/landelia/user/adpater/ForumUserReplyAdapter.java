/*
 * Binds a user's forum replies (SubjectDetailBean) into message_item rows. The avatar and forum
 * icon load through BitmapLoader, each with one fallback image for both loading and error. The
 * reply text and the quoted parent message pass through FaceUtils to render expressions, and a row
 * click opens the thread.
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
import com.landelia.forum.bean.SubjectDetailBean;
import com.landelia.forum.input.FaceUtils;

/**
 * 用户的回帖：回复内容、被回复的原文、版块和时间（message_item 行），点击打开帖子
 */
public class ForumUserReplyAdapter extends BaseHolderAdapter<SubjectDetailBean, ForumUserReplyAdapter.ViewHolder> {

    public ForumUserReplyAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.message_item, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's bean; the listener is reset on every
        // bind, so a recycled row opens the thread it now shows.
        final SubjectDetailBean bean = get(position);
        BitmapLoader.with(getContext()).load(bean.getAvatar()).loading(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar).into(holder.avatar);
        BitmapLoader.with(getContext()).load(bean.getForum_icon()).loading(R.drawable.icon_logo_gray)
                .error(R.drawable.icon_logo_gray).into(holder.forumIcon);
        holder.name.setText(bean.getAuthor());
        holder.time.setText(bean.getDateline());
        // Fetched once per bind and used for both texts with the same argument, 20.
        FaceUtils face = FaceUtils.getInstance(getContext());
        // reply shows the user's own message and source the message it answered.
        holder.reply.setText(face.getExpressionString(getContext(), bean.getMessage(), 20));
        holder.source.setText(face.getExpressionString(getContext(), bean.getParent_msg(), 20));
        holder.forum.setText(bean.getFname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the thread id is passed; every other argument is null.
                ActivityHelper.startSubjectDetailActivity(getContext(), null, bean.getTid(), null, null, null, null, null);
            }
        });
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView avatar, forumIcon;
        TextView name, time, reply, source, forum;

        public ViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.userIconIv);
            name = (TextView) view.findViewById(R.id.userNameTxt);
            time = (TextView) view.findViewById(R.id.messageTimeTxt);
            reply = (TextView) view.findViewById(R.id.replyTxt);
            source = (TextView) view.findViewById(R.id.yuanTieTxt);
            forumIcon = (ImageView) view.findViewById(R.id.zhuTiIcon);
            forum = (TextView) view.findViewById(R.id.classicTxt);
        }
    }
}
