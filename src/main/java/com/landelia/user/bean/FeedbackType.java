/*
 * Pairs a feedback category's display title with its integer type code; type is 0 until set.
 */
package com.landelia.user.bean;

public class FeedbackType {

    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
