/*
 * Holds a title, a URL and a date as raw strings, with no parsing or checks.
 */
package com.landelia.game.bean;

/**
 * One news item of news/l.
 */
public class GameStrategy {
    private String title;
    private String url;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
