/*
 * Binds private or system messages (MessageBean) into listitem_user_message rows, with the author
 * as title, the note as content and the dateline as time. No click handling is set, so rows are
 * display only.
 */
package com.landelia.user.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.forum.input.FaceUtils;
import com.landelia.user.bean.MessageBean;

/**
 * 系统消息/私人消息：发送人、内容（带表情）和时间
 */
public class UserMessageAdapter extends BaseHolderAdapter<MessageBean, UserMessageAdapter.ViewHolder> {

    public UserMessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_user_message, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        MessageBean bean = get(position);
        holder.title.setText(bean.getAuthor());
        // The note passes through FaceUtils so expression codes render inside the text; 20 is the
        // same argument the reply list uses.
        holder.content.setText(FaceUtils.getInstance(getContext()).getExpressionString(getContext(), bean.getNote(), 20));
        // The dateline string is shown as received, with no date formatting.
        holder.time.setText(bean.getDateline());
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        TextView title, content, time;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_message_title);
            content = (TextView) view.findViewById(R.id.item_message_content);
            time = (TextView) view.findViewById(R.id.item_message_time);
        }
    }
}
