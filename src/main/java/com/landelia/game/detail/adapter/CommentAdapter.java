/*
 * Adapts the comment list for a pinned-section list view. Position 0 is always the tab row, so
 * every comment position is shifted by one. Binding reads praise and login state from UserManager.
 * Reply taps hand the comment to the hosting DetailActivity, praise taps go through PraiseRequest,
 * and a successful delete makes the owning fragment reload from the top. The selected tab index
 * lives in the adapter, so a recycled header row is restored to the same tab.
 */
package com.landelia.game.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.StickHeaderPagerLoadingFragment;
import com.landelia.game.bean.CommentBean;
import com.landelia.game.detail.DetailActivity;
import com.landelia.game.detail.fragment.DetailCommentFragment;
import com.landelia.http.Constant;
import com.landelia.http.ErrorResponse;
import com.landelia.http.HttpRequest;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.RequestParams;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.ui.custom.MyTabHost;
import com.landelia.user.UserManager;
import com.landelia.widget.view.PinnedSectionListView;

/**
 * 游戏评论：第 0 行是吸顶的标签行（全部 / 同机型），其后每行一条评论及其回复；
 * 可回复、点赞，自己的评论可删除
 */
public class CommentAdapter extends BaseHolderAdapter<CommentBean, BaseHolderAdapter.ViewHolder>
        implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Reply taps cast this to DetailActivity, so the adapter must be hosted by one.
     */
    private Activity mActivity;
    /**
     * A successful delete tells this fragment to reload, so the removed comment disappears.
     */
    private DetailCommentFragment mFragment;
    private MyTabHost.OnTabSelectedListener mTabListener;
    /**
     * Written by the tab listener and read when row 0 is bound. Without it, a header view rebuilt
     * while scrolling would lose the selected tab.
     */
    private int mTab;

    public CommentAdapter(Activity activity, DetailCommentFragment fragment, ListView listView) {
        super(activity);
        mActivity = activity;
        mFragment = fragment;
    }

    public void setOnTabSelectListener(MyTabHost.OnTabSelectedListener listener) {
        mTabListener = listener;
    }

    @Override
    public int getCount() {
        // One extra row for the tab header. For example, 5 loaded comments give 6 rows.
        return super.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row n maps to comment n − 1, so row 1 is the first comment.
        return get(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 gets type 0, so isItemViewTypePinned pins the tab row and no comment row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // The holder kind follows the position. Row 0 gets a TabHolder, and all other rows get a
        // CommentHolder from the comment layout.
        if (position == 0) {
            return new TabHolder(inflater.inflate(R.layout.listitem_comment_tab, parent, false));
        }
        return new CommentHolder(inflater.inflate(R.layout.listitem_comment, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // The header only needs its stored tab re-selected, because its listener was attached when
        // the holder was created.
        if (position == 0) {
            ((TabHolder) holder).tab.setTabSelect(mTab);
            return;
        }
        CommentHolder h = (CommentHolder) holder;
        // Shift by one past the header. For example, row 3 shows comment index 2.
        final CommentBean comment = get(position - 1);
        UserManager user = UserManager.getInstance();
        BitmapLoader.with(mActivity).load(comment.getIcon()).loading(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar).into(h.avatar);
        h.name.setText(comment.getUsername());
        h.model.setText(comment.getPhone_model());
        h.time.setText(comment.getLl_time());
        h.content.setText(comment.getLl_text());
        h.praise.setText("赞(" + comment.getGood() + ")");
        // Whether praise is already marked comes from the local UserManager record, not from the
        // server data.
        h.praise.setSelected(user.isPraise(comment.getId()));
        // Replies are joined as "name：text", one per line. For example, two replies give
        // "A：hi\nB：ok". With none, the view is hidden.
        StringBuilder replies = new StringBuilder();
        if (comment.getReply() != null) {
            for (CommentBean reply : comment.getReply()) {
                if (replies.length() > 0) replies.append("\n");
                replies.append(reply.getUsername()).append("：").append(reply.getLl_text());
            }
        }
        h.replies.setText(replies);
        h.replies.setVisibility(replies.length() > 0 ? View.VISIBLE : View.GONE);
        // checkLogin runs first, so getUser() is only reached for a logged-in user. The delete
        // button shows only on that user's own comments.
        boolean own = user.checkLogin() && user.getUser().getWww_uid().equals(comment.getUid());
        h.delete.setVisibility(own ? View.VISIBLE : View.GONE);

        // Tapping reply stores the comment id as the reply target and sets the input hint to "回复 "
        // plus the author name.
        h.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DetailActivity) mActivity).setReplyId(comment.getId());
                ((DetailActivity) mActivity).setTextHit("回复 " + comment.getUsername());
            }
        });
        h.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(comment);
            }
        });
        h.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the list reloads from the top (REFRESH_TYPE_DOWN) instead of removing
                // the row locally. On failure a toast shows the server message.
                UserManager.getInstance().delComment(mActivity, comment.getId(), new HibernateCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        mFragment.request(StickHeaderPagerLoadingFragment.RefreshType.REFRESH_TYPE_DOWN);
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        Toast.makeText(mActivity, response.msg(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * The order matters. An unlogged user is sent to login, a comment already praised is refused
     * locally, and only then is the request sent. On success the id is recorded, good takes the
     * server's returned count, and notifyDataSetChanged rebinds the rows so the new count and the
     * selected state appear.
     */
    private void praise(final CommentBean comment) {
        if (!UserManager.getInstance().checkLogin()) {
            ActivityHelper.startUserLoginActivity(mActivity);
            return;
        }
        if (UserManager.getInstance().isPraise(comment.getId())) {
            Toast.makeText(mActivity, "已经赞过了", Toast.LENGTH_SHORT).show();
            return;
        }
        new PraiseRequest(mActivity).praise(comment.getId(), new OnHttpRequest<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                UserManager.getInstance().putPraise(comment.getId());
                comment.setGood(response.body());
                notifyDataSetChanged();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                Toast.makeText(mActivity, response.msg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 评论点赞（Constant.Praise） */
    private static class PraiseRequest extends HttpRequest {
        /**
         * Posts id and uid to Constant.Praise and returns the raw response string. It reads uid
         * with no guard, so it is only called after praise has checked login.
         */
        PraiseRequest(Context context) {
            super(context);
        }

        void praise(String id, OnHttpRequest<String> result) {
            RequestParams params = new RequestParams(Constant.BaseUrl + Constant.Praise);
            params.put("id", id);
            params.put("uid", UserManager.getInstance().getUser().getWww_uid());
            postforString(params, new StringHandler<String>() {
                @Override
                public String handleString(String src) {
                    return src;
                }
            }, result);
        }
    }

    /**
     * The listener is attached once, when the header holder is built. It records the chosen tab in
     * mTab, then forwards it to any listener set through setOnTabSelectListener.
     */
    class TabHolder extends ViewHolder {
        MyTabHost tab;

        TabHolder(View view) {
            super(view);
            tab = (MyTabHost) view.findViewById(R.id.item_comment_tab);
            tab.setOnTabSelectedListener(new MyTabHost.OnTabSelectedListener() {
                @Override
                public void onTabSelect(View v, int position) {
                    mTab = position;
                    if (mTabListener != null) mTabListener.onTabSelect(v, position);
                }
            });
        }
    }

    /**
     * Looks up every view of a comment row once, so rebinding only sets text and listeners.
     */
    static class CommentHolder extends ViewHolder {
        ImageView avatar;
        TextView name, model, time, content, praise, reply, delete, replies;

        CommentHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.item_comment_avatar);
            name = (TextView) view.findViewById(R.id.item_comment_name);
            model = (TextView) view.findViewById(R.id.item_comment_model);
            time = (TextView) view.findViewById(R.id.item_comment_time);
            content = (TextView) view.findViewById(R.id.item_comment_content);
            praise = (TextView) view.findViewById(R.id.item_comment_praise);
            reply = (TextView) view.findViewById(R.id.item_comment_reply);
            delete = (TextView) view.findViewById(R.id.item_comment_delete);
            replies = (TextView) view.findViewById(R.id.item_comment_replies);
        }
    }
}
