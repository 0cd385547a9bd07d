/*
 * Shared data holder for two lists: the user's own replies and the posts of one thread. Each list
 * fills only its own group of fields and leaves the rest null. SubjectDetailAdapter reads the
 * thread-post group plus author, avatar, message and dateline, and
 * ForumDataCenter.createSubjectDetail pages posts into this type.
 */
package com.landelia.forum.bean;

import java.util.List;

public class SubjectDetailBean {

    // 我的回帖列表用到的字段
    private String tid;
    private String message;
    private String dateline;
    private String fname;
    private String forum_icon;
    private String parent_msg;
    private String author;
    private String avatar;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getForum_icon() {
        return forum_icon;
    }

    public void setForum_icon(String forum_icon) {
        this.forum_icon = forum_icon;
    }

    public String getParent_msg() {
        return parent_msg;
    }

    public void setParent_msg(String parent_msg) {
        this.parent_msg = parent_msg;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    // 帖子详情的楼层用到的字段
    private String pid;
    private String authorid;
    /**
     * Floor number as sent; when null, SubjectDetailAdapter falls back to list index plus one, so
     * a post at row 2 without it shows floor 3.
     */
    private String position;
    /**
     * Handed straight to the row's picture adapter; null unless set.
     */
    private List<Attachment> attachments;

    /**
     * The post id SubjectDetailAdapter passes to the editor, so a reply targets this floor.
     */
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
