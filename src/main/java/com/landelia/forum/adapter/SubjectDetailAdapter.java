/*
 * Binds each post of a thread to a list row and opens the reply editor from the row's button.
 * onBindViewHolder copies the bean and a first-row flag into the holder. The click listener, made
 * once per holder, reads those fields when clicked, so a recycled row always answers the post it
 * currently shows. Row 0 opens UserInputActivity as a comment on the thread; other rows reply to
 * that post by its pid.
 */
package com.landelia.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.forum.UserInputActivity;
import com.landelia.forum.bean.SubjectDetailBean;
import com.landelia.forum.input.FaceUtils;
import com.landelia.ui.custom.AutoLineView;

/**
 * 帖子详情的楼层：头像、作者（楼主标记）、楼层、时间、带表情的内容、图片；
 * 一楼的按钮评论主题（UserInputActivity tag 2），其余楼层的按钮回复该楼（tag 3）
 */
public class SubjectDetailAdapter extends BaseHolderAdapter<SubjectDetailBean, SubjectDetailAdapter.ViewHolder> {

    /**
     * Thread starter's id, compared with each post's authorid to show the original-poster marker;
     * null hides the marker on every row.
     */
    private String authorid;
    /**
     * Thread id sent to the editor with every comment or reply.
     */
    private String tid;

    public SubjectDetailAdapter(Context context, String authorid, String tid) {
        super(context);
        this.authorid = authorid;
        this.tid = tid;
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_subject_detail, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        SubjectDetailBean bean = get(position);
        holder.bean = bean;
        // The flag depends on list position, not post data, and it decides both the button label
        // and the editor mode.
        holder.first = position == 0;
        BitmapLoader.with(getContext()).load(bean.getAvatar()).error(R.drawable.icon_default_avatar)
                .loading(R.drawable.icon_default_avatar).into(holder.avatar);
        holder.author.setText(bean.getAuthor());
        holder.louzhu.setVisibility(authorid != null && authorid.equals(bean.getAuthorid()) ? View.VISIBLE : View.GONE);
        // Uses the server's position when present, else the 1-based list index: row 0 with no
        // position shows "1楼", while a position of "5" shows "5楼".
        holder.floor.setText((bean.getPosition() == null ? position + 1 : bean.getPosition()) + "楼");
        holder.time.setText(bean.getDateline());
        // Emoji codes in the message are turned into 20dp images.
        holder.content.setText(FaceUtils.getInstance(getContext()).getExpressionString(getContext(), bean.getMessage(), 20));
        holder.pics.setDatas(bean.getAttachments());
        holder.reply.setText(holder.first ? "评论" : "回复");
    }

    public class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView avatar;
        TextView author, louzhu, floor, time, content, reply;
        SubjectDetailPicsAdapter pics;
        /**
         * bean and first are rewritten on every bind; the listener set in the constructor reads
         * them at click time.
         */
        SubjectDetailBean bean;
        boolean first;

        public ViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.item_subject_detail_avatar);
            author = (TextView) view.findViewById(R.id.item_subject_detail_author);
            louzhu = (TextView) view.findViewById(R.id.item_subject_detail_louzhu);
            floor = (TextView) view.findViewById(R.id.item_subject_detail_floor);
            time = (TextView) view.findViewById(R.id.item_subject_detail_time);
            content = (TextView) view.findViewById(R.id.item_subject_detail_content);
            reply = (TextView) view.findViewById(R.id.item_subject_detail_reply);
            // Each holder owns one picture adapter, attached once to the row's AutoLineView;
            // binding only swaps its data.
            pics = new SubjectDetailPicsAdapter(getContext());
            ((AutoLineView) view.findViewById(R.id.item_subject_detail_pics)).setAdapter(pics);
            reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag selects comment mode for the first row and reply mode otherwise;
                    // pid, author and message tell the editor which post is being answered.
                    Intent intent = new Intent(getContext(), UserInputActivity.class)
                            .putExtra("tag", first ? UserInputActivity.TAG_COMMENT : UserInputActivity.TAG_REPLY)
                            .putExtra("title", first ? "评论" : "回复").putExtra("tid", tid).putExtra("pid", bean.getPid())
                            .putExtra("author", bean.getAuthor()).putExtra("content", bean.getMessage());
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
