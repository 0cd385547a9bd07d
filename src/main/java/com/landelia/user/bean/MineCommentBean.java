/*
 * Holds an id and a list of comment entries, each a time and text pair stored as strings.
 */
package com.landelia.user.bean;

import java.util.ArrayList;
import java.util.List;

public class MineCommentBean {

    private int id;
    /**
     * Starts as an empty list, so getComment returns a list when nothing was set; setComment(null)
     * replaces it with null.
     */
    private List<CommentBean> comment = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }

    public static class CommentBean {

        private String ll_time;
        private String ll_text;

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
    }
}
