/*
 * All three values are strings, so LevelAdapter prints them as received, with no number
 * formatting.
 */
package com.landelia.user.bean;

/**
 * 等级表的一行：等级、称号、所需积分
 */
public class LevelIntroBean {

    private String stars;
    private String title;
    /**
     * Stored as text, unlike the int credits in LevelDetailBean.UserLevel.
     */
    private String credits;

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }
}
