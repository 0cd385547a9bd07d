package com.landelia.user.bean;

public class UserBBSBean {

    private String noticCount;

    public String getNoticCount() {
        return noticCount;
    }

    public void setNoticCount(String noticCount) {
        this.noticCount = noticCount;
    }
}
