/*
 * Data holder for one thread in lists. It is filled by the newest-threads and search pagers in
 * ForumDataCenter, and by ForumDao.postSubject from the server's reply to a new thread. Being
 * Serializable, it can travel in an Intent or Bundle. For that to work, the stored List
 * implementations and the Attachment elements must also stay serializable.
 */
package com.landelia.forum.bean;

import java.io.Serializable;
import java.util.List;

public class ForumSubjectBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable after compatible field
     * changes; change it only when the class changes incompatibly.
     */
    private static final long serialVersionUID = -6113790442915406032L;

    private String tid;
    private String title;
    /**
     * Tags and attachments stay null when never set, so readers check before iterating.
     */
    private List<String> tags;
    private String authorid;
    private String author;
    private String author_avatar;
    private String intro;
    private String date;
    private String comments;
    private String views;
    private List<Attachment> attachments;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
