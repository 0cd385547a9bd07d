/*
 * Holds one user account's identity and profile. It keeps a numeric id alongside three separate
 * uid strings, login and display names, an icon, a mobile number and credits as text. The forum
 * counters sit in a nested UserBBSBean.
 */
package com.landelia.user.bean;

public class UserBean {

    /**
     * This int defaults to 0 and is independent of the string uid fields; neither is derived from
     * the other.
     */
    private int id;
    private String uid;
    /**
     * www_uid and bbs_uid are stored apart from uid, so each must be set on its own; nothing here
     * keeps them in step.
     */
    private String www_uid;
    private String bbs_uid;
    private String bbs_username;
    private String username;
    private String nickname;
    private String passwd;
    private String icon;
    private String mobile;
    /**
     * Text, like the counters in UserBBSBean, so it is parsed before any arithmetic.
     */
    private String credits;
    /**
     * Null until set; getUserBBSBean returns it without creating one, so callers check for null.
     */
    private UserBBSBean userBBSBean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWww_uid() {
        return www_uid;
    }

    public void setWww_uid(String www_uid) {
        this.www_uid = www_uid;
    }

    public String getBbs_uid() {
        return bbs_uid;
    }

    public void setBbs_uid(String bbs_uid) {
        this.bbs_uid = bbs_uid;
    }

    public String getBbs_username() {
        return bbs_username;
    }

    public void setBbs_username(String bbs_username) {
        this.bbs_username = bbs_username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public UserBBSBean getUserBBSBean() {
        return userBBSBean;
    }

    public void setUserBBSBean(UserBBSBean userBBSBean) {
        this.userBBSBean = userBBSBean;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }
}
