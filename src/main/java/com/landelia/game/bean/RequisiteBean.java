package com.landelia.game.bean;

import java.util.List;

public class RequisiteBean {

    private List<GameInfoBean> item;

    public List<GameInfoBean> getItem() {
        return item;
    }

    public void setItem(List<GameInfoBean> item) {
        this.item = item;
    }
}
