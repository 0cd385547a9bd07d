/*
 * Holds one entry of the list that GameDataFac.createFenLei loads from Constant.GameClassic: just
 * a title and an icon string.
 */
package com.landelia.game.bean;

public class ClassicBean {
    private String title;
    private String icon;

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
}
