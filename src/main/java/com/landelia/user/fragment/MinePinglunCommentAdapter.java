/*
 * Binds MineCommentBean rows to a ListView, showing only the first comment of each bean. Every
 * row's avatar is the logged-in user's icon from UserManager, not a value from the row. Tapping a
 * row opens the game detail screen for that bean's id.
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
import com.landelia.apps.BitmapLoader;
import com.landelia.user.UserManager;
import com.landelia.user.bean.MineCommentBean;
import com.landelia.widget.view.CircleImageView;

import java.util.List;

public class MinePinglunCommentAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Held by reference: MinePinglunCommentFragment fills and appends to this same list, then
     * calls notifyDataSetChanged.
     */
    private List<MineCommentBean> mList;

    public MinePinglunCommentAdapter(Activity mActivity,List<MineCommentBean> mList) {
        this.mActivity = mActivity;
        this.mList=mList;
    }

    @Override
    public int getCount() {
        // The row count follows the shared list directly, so appended items appear after the owner
        // notifies.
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
        // Index 0 is enough because the fragment splits a bean with several comments into one bean
        // per comment before the first page is shown.
        MineCommentBean.CommentBean commentBean = mList.get(position).getComment().get(0);
        // A recycled row reuses the child views cached in its ViewHolder tag, so findViewById runs
        // only when a row is first inflated.
        if (convertView == null) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_pinglun_comment_listview, null);
            mHolder = new ViewHolder();
            mHolder.mImageHeader = (CircleImageView) mView.findViewById(R.id.item_minePinglun_image_header);
            mHolder.mTextTime = (TextView) mView.findViewById(R.id.item_minePinglun_text_time);
            mHolder.mTextMsg = (TextView) mView.findViewById(R.id.item_minePinglun_text_msg);
            mView.setTag(mHolder);
        } else {
            mView = convertView;
            mHolder = (ViewHolder) mView.getTag();
        }
        if(commentBean!=null) {
            BitmapLoader.with(mActivity)
                    .load(UserManager.getInstance().getUser().getIcon())
                    .error(R.drawable.icon_default_avatar)
                    .loading(R.drawable.icon_default_avatar)
                    .into(mHolder.mImageHeader);
            mHolder.mTextTime.setText(commentBean.getLl_time());
            mHolder.mTextMsg.setText(commentBean.getLl_text());
            // A new listener is set on every bind, so a recycled row always opens the id of the
            // position it is currently showing.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is turned into a string by concatenation before it is passed on.
                    ActivityHelper.startGameDetailActivity(mActivity,mList.get(position).getId()+"");
                }
            });
        }
        return mView;
    }

    /**
     * Stored as the row view's tag, so getView can fetch it from convertView.
     */
    class ViewHolder {
        public CircleImageView mImageHeader;
        public TextView mTextTime;
        public TextView mTextMsg;
    }

}
