/*
 * Holds one game row as received from the server, and is used as the item type of the paged game
 * lists and as the base of GameDetailBean. It implements Serializable, so a row can be passed
 * whole, nested ads included. Nearly every value, even counts, sizes, ratings and version codes,
 * is kept as a String exactly as received. Callers must therefore parse them before comparing or
 * doing arithmetic.
 */
package com.landelia.game.bean;

import java.io.Serializable;

/**
 * One game of a list; an ad row carries only {@code ads}.
 */
public class GameInfoBean implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized rows compatible while the field set stays the
     * same. Changing fields without reviewing this value can break reading older data.
     */
    private static final long serialVersionUID = -3512367410625087301L;

    private String id;
    private String title;
    private String icon;
    /**
     * size and down_total are display strings, so no unit or number format is enforced here.
     */
    private String size;
    private String down_total;
    /**
     * Both the package name and the local download URL are plain strings with no validation.
     */
    private String apk_pkg;
    private String localdownloadUrl;
    private String intro;
    private String rating;
    private String type;
    /**
     * versionCode is a String too, so comparing "9" with "10" as strings orders them wrongly.
     * Parse it to a number first.
     */
    private String versionCode;
    private String version;
    /**
     * AdBean and its ImageBean list are Serializable, which is required for this field to
     * serialize along with the row.
     */
    private AdBean ads;
    private String online_time;
    /**
     * Like the other flags, this is stored as a raw String. No boolean conversion happens here.
     */
    private String is_dingyue;
    private String server_name;
    /**
     * start_date is stored as received, so it is neither parsed nor checked as a date.
     */
    private String start_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDown_total() {
        return down_total;
    }

    public void setDown_total(String down_total) {
        this.down_total = down_total;
    }

    public String getApk_pkg() {
        return apk_pkg;
    }

    public void setApk_pkg(String apk_pkg) {
        this.apk_pkg = apk_pkg;
    }

    public String getLocaldownloadUrl() {
        return localdownloadUrl;
    }

    public void setLocaldownloadUrl(String localdownloadUrl) {
        this.localdownloadUrl = localdownloadUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOnline_time() {
        return online_time;
    }

    public void setOnline_time(String online_time) {
        this.online_time = online_time;
    }

    public String getIs_dingyue() {
        return is_dingyue;
    }

    public void setIs_dingyue(String is_dingyue) {
        this.is_dingyue = is_dingyue;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public AdBean getAds() {
        return ads;
    }

    public void setAds(AdBean ads) {
        this.ads = ads;
    }
}
