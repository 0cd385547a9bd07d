/*
 * Holds one titled group of GameInfoBean rows, the element type of GameDataFac.createBiBei.
 */
package com.landelia.game.bean;

import java.util.List;

public class RequisiteBean {

    private String title;
    private List<GameInfoBean> item;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GameInfoBean> getItem() {
        return item;
    }

    public void setItem(List<GameInfoBean> item) {
        this.item = item;
    }
}
