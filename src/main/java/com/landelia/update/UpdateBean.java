/*
 * Holds one update description as four strings: a version name, update notes, a force flag and a
 * download address. The force flag is kept as text, so callers compare it as a string, not as a
 * boolean.
 */
package com.landelia.update;

public class UpdateBean {

    private String versionName;
    private String updateInfo;
    private String force;
    private String url;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
