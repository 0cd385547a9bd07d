/*
 * Serializable id-and-title pair for a thread category; both fields are plain strings with no
 * validation.
 */
package com.landelia.forum.bean;

import java.io.Serializable;

public class SubjectClassBean implements Serializable {

    private static final long serialVersionUID = -757126356960470923L;

    private String id;
    private String title;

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
}
