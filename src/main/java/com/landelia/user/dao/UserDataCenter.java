/*
 * Builds data sources for a user's forum lists and level. Each method joins alternating key and
 * value strings through DataFac.bbs into a request. It then wraps the request with DataFac.pager
 * for paged lists, or with DataImpl for the single level object. Each call names the bean class
 * that items parse into.
 */
package com.landelia.user.dao;

import android.content.Context;

import com.landelia.dao.DataDao;
import com.landelia.dao.DataListPageDao;
import com.landelia.dao.http.fac.DataFac;
import com.landelia.dao.impl.DataImpl;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.forum.bean.SubjectDetailBean;
import com.landelia.user.bean.LevelDetailBean;
import com.landelia.user.bean.MessageBean;
import com.landelia.user.bean.UserFunsBean;

/**
 * 用户的论坛数据工厂；分页从 1 开始
 */
public class UserDataCenter {

    public static DataListPageDao<UserFunsBean> createFunsList(Context context, String uid) {
        return DataFac.pager(context, DataFac.bbs(false, "mod", "follow", "do", "follower", "uid", uid), UserFunsBean.class, 1);
    }

    public static DataListPageDao<ForumSubjectBean> createCollectList(Context context, String uid) {
        return DataFac.pager(context, DataFac.bbs(false, "mod", "space", "do", "favorite", "type", "thread", "uid", uid), ForumSubjectBean.class, 1);
    }

    /**
     * 私人消息，当前用户
     */
    public static DataListPageDao<MessageBean> createUserMessage(Context context) {
        // The first argument to DataFac.bbs is true only here and in createSystemMessage, the two
        // factories that take no uid.
        return DataFac.pager(context, DataFac.bbs(true, "mod", "space", "do", "pm"), MessageBean.class, 1);
    }

    /**
     * 系统消息，当前用户
     */
    public static DataListPageDao<MessageBean> createSystemMessage(Context context) {
        return DataFac.pager(context, DataFac.bbs(true, "mod", "space", "do", "notice", "type", "system"), MessageBean.class, 1);
    }

    public static DataDao<LevelDetailBean> createUserLevel(Context context, String uid) {
        // Not paged: DataImpl yields one LevelDetailBean holding both the level table and the
        // user's own level.
        return new DataImpl<LevelDetailBean>(context, DataFac.bbs(false, "mod", "bbsforumapi", "apiaction", "userlevel", "uid", uid), LevelDetailBean.class);
    }

    public static DataListPageDao<SubjectDetailBean> createUserReplyList(Context context, String uid) {
        // Differs from createUserIssueList only in type "reply" versus "thread" and in the item
        // class.
        return DataFac.pager(context, DataFac.bbs(false, "mod", "forum_guide", "view", "my", "type", "reply", "uid", uid), SubjectDetailBean.class, 1);
    }

    public static DataListPageDao<ForumSubjectBean> createUserIssueList(Context context, String uid) {
        return DataFac.pager(context, DataFac.bbs(false, "mod", "forum_guide", "view", "my", "type", "thread", "uid", uid), ForumSubjectBean.class, 1);
    }
}
