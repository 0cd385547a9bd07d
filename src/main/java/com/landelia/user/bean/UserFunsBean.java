/*
 * UserFunsAdapter shows the username and avatar and opens the user's forum page with uid; all
 * three are strings.
 */
package com.landelia.user.bean;

/**
 * 关注/粉丝列表的一个用户
 */
public class UserFunsBean {

    private String uid;
    private String username;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
