/*
 * Fields are public and read directly. One class covers both the page wrapper (totals and list)
 * and each entry (id, comment, reply), so fields a shape lacks stay at their defaults.
 */
package com.landelia.user.bean;

import java.util.List;

/**
 * A reply to one of my comments (comment/mr). The first page comes as one object whose
 * {@code list} holds the replies; later pages come as a plain array of replies.
 */
public class MinePinglunGetReplyBean {

    public int total_reply;
    public int total_comment;
    public List<MinePinglunGetReplyBean> list;
    public int id;
    public Comment comment;
    public Reply reply;

    public static class Comment {
        public String ll_time;
        public String ll_text;
    }

    public static class Reply {
        public String username;
        public String ll_text;
    }
}
