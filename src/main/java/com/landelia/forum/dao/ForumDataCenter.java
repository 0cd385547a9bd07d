/*
 * Builds the data-access objects for the forum screens and broadcasts follow and unfollow results.
 * Static factories pair a bbs URL from DataFac with the bean type to parse into, and list screens
 * get pagers that start at page 1. The follow factories wrap a DataImpl whose onResult calls
 * notifyForum on the shared instance. That marks the Observable changed and sends a type-and-data
 * pair, which ForumObserver unpacks.
 */
package com.landelia.forum.dao;

import android.content.Context;

import com.landelia.dao.DataDao;
import com.landelia.dao.DataListDao;
import com.landelia.dao.DataListPageDao;
import com.landelia.dao.http.fac.DataFac;
import com.landelia.dao.impl.DataImpl;
import com.landelia.dao.impl.DataListImpl;
import com.landelia.forum.bean.ColumnBean;
import com.landelia.forum.bean.ForumDetailBean;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.forum.bean.SubjectDetailBean;
import com.landelia.http.UrlSplicer;

import java.util.Observable;

/**
 * 论坛数据工厂；关注和取消关注成功后通知 ForumObserver
 */
public class ForumDataCenter extends Observable {

    private static ForumDataCenter instance;

    /**
     * Creates the one shared instance on first use; observers must register on this same instance
     * to hear follow results.
     */
    public static ForumDataCenter getInstance() {
        if (instance == null) {
            instance = new ForumDataCenter();
        }
        return instance;
    }

    public void addForumObserver(ForumObserver observer) {
        addObserver(observer);
    }

    public void notifyForum(ForumObserver.MessageType type, Object data) {
        // setChanged must come first, because java.util.Observable skips notifyObservers while the
        // changed flag is clear.
        setChanged();
        // Observers receive an Object[] of {type, data}; ForumObserver casts element 0 to
        // MessageType and passes element 1 on.
        notifyObservers(new Object[]{type, data});
    }

    public static DataDao<ForumDetailBean> createForumDetail(Context context, String fid) {
        return new DataImpl<ForumDetailBean>(context, DataFac.bbs(false, "mod", "bbsforumapi", "apiaction", "forumdetail", "fid", fid), ForumDetailBean.class);
    }

    public static ForumDao createForumEditer(Context context) {
        return new ForumDao(context);
    }

    public static DataListPageDao<ForumSubjectBean> createForumNewest(Context context) {
        // Pager over the newest threads from page 1, with each item parsed as ForumSubjectBean.
        return DataFac.pager(context, DataFac.bbs(false, "mod", "forum_guide", "view", "newthread"), ForumSubjectBean.class, 1);
    }

    public static DataListDao<ColumnBean> createMineColumn(Context context) {
        // Only this factory and createAllColumn pass true as the first bbs argument.
        return new DataListImpl<ColumnBean>(context, DataFac.bbs(true, "mod", "bbsforumapi", "apiaction", "myforum"), ColumnBean.class);
    }

    public static DataListPageDao<ColumnBean> createAllColumn(Context context) {
        return DataFac.pager(context, DataFac.bbs(true, "mod", "bbsforumapi", "apiaction", "forumlist"), ColumnBean.class, 1);
    }

    public static DataListPageDao<SubjectDetailBean> createSubjectDetail(Context context, String tid) {
        return DataFac.pager(context, DataFac.bbs(false, "mod", "viewthread", "tid", tid), SubjectDetailBean.class, 1);
    }

    public static DataListPageDao<ForumSubjectBean> createSubjectSeach(Context context, String key) {
        return DataFac.pager(context, DataFac.bbs(false, "mod", "search", "kw", key), ForumSubjectBean.class, 1);
    }

    /**
     * 关注版块，返回 favid
     */
    public static DataDao<String> createaForumCollection(Context context, String fid, String uid) {
        // Follow request for board fid on behalf of uid; the string result is forwarded to
        // observers as COLLECT data.
        UrlSplicer splicer = DataFac.bbs(false, "mod", "spacecp", "ac", "favorite", "type", "forum", "id", fid, "uid", uid, "favoritesubmit", "yes");
        return collection(context, splicer, ForumObserver.MessageType.COLLECT);
    }

    public static DataDao<String> createaForumCollectionCancel(Context context, String favid, String uid) {
        UrlSplicer splicer = DataFac.bbs(false, "mod", "spacecp", "ac", "favorite", "op", "delete", "favid", favid, "uid", uid, "deletesubmit", "yes");
        return collection(context, splicer, ForumObserver.MessageType.CANCEL_COLLECT);
    }

    private static DataDao<String> collection(Context context, UrlSplicer splicer, final ForumObserver.MessageType type) {
        return new DataImpl<String>(context, splicer, String.class) {
            @Override
            public void onResult(String result, String msg) {
                // Each call notifies observers with the raw result string and the message type
                // captured by the factory; observers parse that string themselves.
                getInstance().notifyForum(type, result);
            }
        };
    }
}
