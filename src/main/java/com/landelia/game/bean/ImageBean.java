/*
 * Holds one ad picture: an int ad_id plus url and path strings. It is Serializable so that an
 * AdBean's picture list can serialize with it.
 */
package com.landelia.game.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {

    /**
     * A fixed version UID ties the serialized form to this field set.
     */
    private static final long serialVersionUID = -1279245043806771023L;

    private int ad_id;
    private String url;
    private String path;

    public int getAd_id() {
        return ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
