/*
 * Holds one message's text (note), sender (author) and time (dateline) as strings. UserDataCenter
 * parses both private and system messages into this one type, and UserMessageAdapter shows them.
 */
package com.landelia.user.bean;

/**
 * 系统消息/私人消息
 */
public class MessageBean {

    private String note;
    private String author;
    private String dateline;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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
}
