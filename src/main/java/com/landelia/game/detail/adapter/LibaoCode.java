/*
 * Package-private data holder with four int fields and two String fields, each with a getter and
 * setter.
 */
package com.landelia.game.detail.adapter;

/**
 * No field has an initializer, so a new instance holds 0 in every int and null in both strings
 * until the setters are called.
 */
class LibaoCode {

    private int id;
    private int libao_id;
    private int ll_user;
    private int ll_time;
    private String ll_value;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLibao_id() {
        return libao_id;
    }

    public void setLibao_id(int libao_id) {
        this.libao_id = libao_id;
    }

    public int getLl_time() {
        return ll_time;
    }

    public void setLl_time(int ll_time) {
        this.ll_time = ll_time;
    }

    public int getLl_user() {
        return ll_user;
    }

    public void setLl_user(int ll_user) {
        this.ll_user = ll_user;
    }

    public String getLl_value() {
        return ll_value;
    }

    public void setLl_value(String ll_value) {
        this.ll_value = ll_value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
