/*
 * Carries one forum reply as plain strings: the reply text (message), the text it answers
 * (parent_msg), its author and avatar, the forum name and icon, and the dateline. No field is
 * checked or converted; each value stays exactly as set and is null until then.
 */
package com.landelia.user.bean;

public class HuiTieBean {

    private String forum_icon;
    private String avatar;
    private String author;
    /**
     * Kept as text, not parsed into a date.
     */
    private String dateline;
    private String fname;
    private String message;
    private String parent_msg;

    public String getForum_icon() {
        return forum_icon;
    }

    public void setForum_icon(String forum_icon) {
        this.forum_icon = forum_icon;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getParent_msg() {
        return parent_msg;
    }

    public void setParent_msg(String parent_msg) {
        this.parent_msg = parent_msg;
    }
}
