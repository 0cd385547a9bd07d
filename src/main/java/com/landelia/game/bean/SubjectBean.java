/*
 * Holds a titled group with an icon, an intro and its GameInfoBean list. It is Serializable, so
 * the whole group, games included, can be passed as one object.
 */
package com.landelia.game.bean;

import java.io.Serializable;
import java.util.List;

public class SubjectBean implements Serializable {

    /**
     * The fixed serialVersionUID must stay paired with this field set.
     */
    private static final long serialVersionUID = 8237707160539211390L;

    private String id;
    private String icon;
    private String intro;
    private String title;
    /**
     * total is stored separately from game_list, so nothing here keeps it equal to
     * game_list.size(). For example, the server may send total 30 with a 10-item page.
     */
    private int total;
    private List<GameInfoBean> game_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<GameInfoBean> getGame_list() {
        return game_list;
    }

    public void setGame_list(List<GameInfoBean> game_list) {
        this.game_list = game_list;
    }
}
