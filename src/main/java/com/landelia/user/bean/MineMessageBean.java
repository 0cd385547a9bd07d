/*
 * Describes one message: the sender's avatar and author name, a dateline and a note. A nested
 * Subject adds the forum icon, intro and forum name of the topic it concerns.
 */
package com.landelia.user.bean;

public class MineMessageBean {

    private String avatar;
    private String author;
    private String dateline;
    private String note;
    /**
     * Null until set, so readers check it before reaching into forum_icon, intro or fname.
     */
    private Subject subject;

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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    /**
     * Holds only strings; it is reached through the enclosing message, never on its own.
     */
    public static class Subject {

        private String forum_icon;
        private String intro;
        private String fname;

        public String getForum_icon() {
            return forum_icon;
        }

        public void setForum_icon(String forum_icon) {
            this.forum_icon = forum_icon;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }
    }
}
