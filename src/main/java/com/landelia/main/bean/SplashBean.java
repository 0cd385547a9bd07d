/*
 * Serializable description of a splash ad: an image address, plus a type code choosing either a
 * web url or a game id as click target. SplashActivity caches it with CacheLocal. It compares the
 * cached copy with a fetched one through equals to decide whether to download a new image.
 */
package com.landelia.main.bean;

import java.io.Serializable;

public class SplashBean implements Serializable {

    /**
     * Fixed so instances serialized into the splash cache stay readable while the field layout
     * remains compatible.
     */
    private static final long serialVersionUID = 209734395929478657L;
    private String type;
    private String gameid;
    private String image;
    private String url;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SplashBean that = (SplashBean) o;

        // Null-safe comparison of all four fields; two beans with every field null are equal.
        return (type != null ? type.equals(that.type) : that.type == null)
                && (gameid != null ? gameid.equals(that.gameid) : that.gameid == null)
                && (image != null ? image.equals(that.image) : that.image == null) && (url != null ? url.equals(that.url) : that.url == null);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, null counting as 0, so equal beans hash alike;
        // e.g. type "0" (hash 48) with the rest null gives 48·31·31·31 = 1429968.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (gameid != null ? gameid.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
