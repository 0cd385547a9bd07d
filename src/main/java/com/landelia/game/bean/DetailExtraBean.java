/*
 * Holds the extra numbers that GameDataFac.createDetailExtra loads for a game detail page.
 */
package com.landelia.game.bean;

public class DetailExtraBean {

    private String down_total;
    /**
     * This count is an int, while GameDetailBean keeps its own commentCount as a String.
     */
    private int commentCount;

    public String getDown_total() {
        return down_total;
    }

    public void setDown_total(String down_total) {
        this.down_total = down_total;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
