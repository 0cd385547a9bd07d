/*
 * Serializable holder for one attachment URL, used in thread and post lists.
 */
package com.landelia.forum.bean;

import java.io.Serializable;

public class Attachment implements Serializable {

    private static final long serialVersionUID = 2998245581046370512L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
