/*
 * Plain data holder for one forum board, used by both the user's board list and the full board
 * list in ForumDataCenter. Every field is a string, with no parsing or checks, so callers convert
 * counts such as hots and threads themselves.
 */
package com.landelia.forum.bean;

public class ColumnBean {

    private String id;
    private String title;
    private String icon;
    private String intro;
    private String hots;
    private String threads;
    private String favid;
    /**
     * The accessors keep the underscore spelling, so the bean property name a binder sees stays
     * is_default.
     */
    private String is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getHots() {
        return hots;
    }

    public void setHots(String hots) {
        this.hots = hots;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getFavid() {
        return favid;
    }

    public void setFavid(String favid) {
        this.favid = favid;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
