/*
 * Holds the account a binding refers to, as a mobile number, uid and username; all are strings and
 * null until set.
 */
package com.landelia.user.bean;

public class UserBindInfoBean {

    private String mobile;
    private String uid;
    private String username;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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
}
