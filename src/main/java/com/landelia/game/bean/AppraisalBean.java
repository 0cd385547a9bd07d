/*
 * Plain holder of four strings (title, icon, intro, url) with getters and setters. It does no
 * checks, and unlike the list beans it is not Serializable.
 */
package com.landelia.game.bean;

public class AppraisalBean {
    private String title;
    private String icon;
    private String intro;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
