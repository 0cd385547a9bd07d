/*
 * Holds one comment as received. CommentAdapter shows these fields, compares uid against the
 * logged-in user and replaces good after a praise.
 */
package com.landelia.game.bean;

import java.util.List;

/**
 * One game comment of comment/l, with its replies.
 */
public class CommentBean {
    private String id;
    /**
     * CommentAdapter shows the delete action only when this equals the logged-in user's www_uid.
     */
    private String uid;
    private String username;
    private String icon;
    private String phone_model;
    private String ll_time;
    private String ll_text;
    /**
     * The praise count is kept as a string. CommentAdapter shows it as "赞(" + good + ")", and
     * after a successful praise it overwrites it with the server's response body.
     */
    private String good;
    /**
     * Replies reuse this same type. CommentAdapter joins only each reply's username and ll_text,
     * and a null list shows no replies.
     */
    private List<CommentBean> reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public String getLl_time() {
        return ll_time;
    }

    public void setLl_time(String ll_time) {
        this.ll_time = ll_time;
    }

    public String getLl_text() {
        return ll_text;
    }

    public void setLl_text(String ll_text) {
        this.ll_text = ll_text;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public List<CommentBean> getReply() {
        return reply;
    }

    public void setReply(List<CommentBean> reply) {
        this.reply = reply;
    }
}
