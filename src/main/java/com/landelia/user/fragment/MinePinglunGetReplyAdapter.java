/*
 * Binds rows of replies the user has received. Each row shows the user's own comment, with its
 * time and text, and beneath it the reply as "username:text". The username part of the reply is
 * passed to AppUtils.stringUtilColor for coloring. Every row's avatar is the logged-in user's
 * icon. Tapping a row opens the game detail screen for the bean's id.
 */
package com.landelia.user.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.AppUtils;
import com.landelia.apps.BitmapLoader;
import com.landelia.user.UserManager;
import com.landelia.user.bean.MinePinglunGetReplyBean;
import com.landelia.widget.view.CircleImageView;

import java.util.List;

public class MinePinglunGetReplyAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Held by reference: MinePinglunGetReplyFragment fills and appends to this same list, then
     * notifies the adapter.
     */
    private List<MinePinglunGetReplyBean> mList;

    public MinePinglunGetReplyAdapter(Activity mActivity,List<MinePinglunGetReplyBean> mList) {
        this.mActivity = mActivity;
        this.mList=mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder mHolder;
        View mView;
        // Declared final so the click listener captures this row's bean.
        final MinePinglunGetReplyBean replyBean = mList.get(position);
        if (convertView == null) {
            // Inflated only when no row is recycled; recycled rows take their cached views from
            // the ViewHolder tag.
            mView = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_pinglun_getreply_listview, null);
            mHolder = new ViewHolder();
            mHolder.mImageHeader = (CircleImageView) mView.findViewById(R.id.item_minePinglun_image_header);
            mHolder.mTextTime = (TextView) mView.findViewById(R.id.item_minePinglun_text_time);
            mHolder.mTextMsg = (TextView) mView.findViewById(R.id.item_minePinglun_text_msg);
            mHolder.mTextReplyMsg = (TextView) mView.findViewById(R.id.item_minePinglun_text_replyMsg);
            mView.setTag(mHolder);
        } else {
            mView = convertView;
            mHolder = (ViewHolder) mView.getTag();
        }
        // The bean, its comment and its reply must all be non-null before anything is bound.
        // Otherwise the view is returned as it came, fresh or recycled.
        if(replyBean!=null&&replyBean.comment!=null&&replyBean.reply!=null) {
            BitmapLoader.with(mActivity)
                    .load(UserManager.getInstance().getUser().getIcon())
                    .error(R.drawable.icon_default_avatar)
                    .loading(R.drawable.icon_default_avatar)
                    .into(mHolder.mImageHeader);
            mHolder.mTextTime.setText(replyBean.comment.ll_time);
            mHolder.mTextMsg.setText(replyBean.comment.ll_text);
            // The reply line is made visible on every bind. Example: username "Ann" and text "hi"
            // give "Ann:hi", with "Ann" passed as the part to color.
            mHolder.mTextReplyMsg.setVisibility(View.VISIBLE);
            // highlight the replier's name in the reply text
            mHolder.mTextReplyMsg.setText(AppUtils.stringUtilColor(0xFF44BEE9,replyBean.reply.username+":"+replyBean.reply.ll_text,replyBean.reply.username));
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean's id is turned into a string by concatenation; a new listener on
                    // each bind keeps a recycled row tied to its current bean.
                    ActivityHelper.startGameDetailActivity(mActivity,replyBean.id+"");
                }
            });
        }
        return mView;
    }

    /**
     * Stored as the row view's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public CircleImageView mImageHeader;
        public TextView mTextTime;
        public TextView mTextMsg;
        public TextView mTextReplyMsg;
    }

}
