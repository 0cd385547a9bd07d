/*
 * Sends new threads and replies as POST requests to the forum endpoint. Callers set the message,
 * attachments and the ids a request needs, then call one post method. params builds the shared
 * form with message, user id and files, each method adds its own ids, and postforString sends it
 * and has a StringHandler turn the response into the result. Fields stay set after a call, so
 * reusing one instance carries them into the next request.
 */
package com.landelia.forum.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.http.Constant;
import com.landelia.http.HttpRequest;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.RequestParams;
import com.landelia.http.okhttputils.ProgressRequestListener;
import com.landelia.user.UserManager;

import java.io.File;
import java.util.List;

/**
 * 发帖、回帖；附件为本地图片路径，上传进度报给 ProgressRequestListener
 */
public class ForumDao extends HttpRequest {

    /**
     * State read when a post method runs; null values are passed to RequestParams.put unchanged.
     */
    private String message, title, fid, typeId, tid, pid;
    private List<String> attachments;

    public ForumDao(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void postSubject(OnHttpRequest<ForumSubjectBean> result, ProgressRequestListener listener) {
        // On top of the shared fields this sends fid, typeid and subject; fastjson parses the
        // server's reply into a ForumSubjectBean.
        RequestParams params = params("newthread", listener);
        params.put("fid", fid);
        params.put("typeid", typeId);
        params.put("subject", title);
        postforString(params, new StringHandler<ForumSubjectBean>() {
            public ForumSubjectBean handleString(String src) throws Exception {
                return JSON.parseObject(src, ForumSubjectBean.class);
            }
        }, result);
    }

    /**
     * 回复某一楼
     */
    public void postReply(OnHttpRequest<String> result, ProgressRequestListener listener) {
        RequestParams params = params("reply", listener);
        params.put("tid", tid);
        params.put("pid", pid);
        // Differs from postComments only by the pid field; both use action reply.
        postforString(params, text(), result);
    }

    /**
     * 回复主题
     */
    public void postComments(OnHttpRequest<String> result, ProgressRequestListener listener) {
        RequestParams params = params("reply", listener);
        params.put("tid", tid);
        postforString(params, text(), result);
    }

    // mod、action 放在地址里，其余为表单（有附件时 multipart）
    private RequestParams params(String action, ProgressRequestListener listener) {
        RequestParams params = new RequestParams(Constant.BBSURL + "?mod=post&action=" + action);
        params.put("message", message);
        try {
            // If no user is logged in, so getUser or getBbs_uid throws, the uid is left out and
            // the request is still sent.
            params.put("uid", UserManager.getInstance().getUser().getBbs_uid());
        } catch (Exception e) {
        }
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                // Each local path becomes a file part keyed attach[0], attach[1] and so on, in
                // list order; an empty list adds no parts.
                params.put("attach[" + i + "]", new File(attachments.get(i)));
            }
        }
        params.setProgressListener(listener);
        return params;
    }

    /**
     * Passes the raw response body through as the result.
     */
    private static StringHandler<String> text() {
        return new StringHandler<String>() {
            public String handleString(String src) throws Exception {
                return src;
            }
        };
    }
}
