/*
 * Adds the detail-page fields to GameInfoBean, so one object serves both as a list row and as the
 * full detail. Everything inherited (id, title, ads and so on) still comes from the parent. Arrays
 * and lists arrive as received and may be null when absent. A few fields feed the detail adapters:
 * game_tag holds the int codes that DetailAnQuanAdapter turns into labels, and crackInfo is a
 * string array of the shape DetailCrackAdapter shows one line per entry.
 */
package com.landelia.game.bean;

import java.util.List;

public class GameDetailBean extends GameInfoBean {

    /**
     * This subclass carries its own serialVersionUID. It is separate from the parent's, so each
     * class's serialized form is versioned on its own.
     */
    private static final long serialVersionUID = 6070417263317451294L;

    private String icons;
    private String url_icons;
    /**
     * Kept as a String here, unlike the int commentCount in DetailExtraBean, so callers must
     * convert it themselves before doing arithmetic.
     */
    private String commentCount;
    private String webdownloadUrl;
    private String date;
    private String is_shoucang;
    private String class_type;
    private String lock;
    private String sys_require;
    private String developers;
    /**
     * Both arrays are exposed directly by the getters and setters, so callers share the same array
     * instance rather than a copy.
     */
    private String[] screencap;
    private String[] crackInfo;
    /**
     * In DetailAnQuanAdapter, codes 0 to 3 map to its four labels, and any other code becomes an
     * empty label. For example, {1, 9} yields {"安全", ""}.
     */
    private int[] game_tag;
    /**
     * Nested GameInfoBean rows. They are Serializable, which keeps the whole detail serializable.
     */
    private List<GameInfoBean> other;
    private String features;
    /**
     * Both lists are stored as given, with no copy or null replacement.
     */
    private List<String> rebate;
    private List<String> kefu;
    private String kefu_status;
    private String kefu_url;

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getUrl_icons() {
        return url_icons;
    }

    public void setUrl_icons(String url_icons) {
        this.url_icons = url_icons;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getWebdownloadUrl() {
        return webdownloadUrl;
    }

    public void setWebdownloadUrl(String webdownloadUrl) {
        this.webdownloadUrl = webdownloadUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(String is_shoucang) {
        this.is_shoucang = is_shoucang;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getSys_require() {
        return sys_require;
    }

    public void setSys_require(String sys_require) {
        this.sys_require = sys_require;
    }

    public String getDevelopers() {
        return developers;
    }

    public void setDevelopers(String developers) {
        this.developers = developers;
    }

    public String[] getScreencap() {
        return screencap;
    }

    public void setScreencap(String[] screencap) {
        this.screencap = screencap;
    }

    public String[] getCrackInfo() {
        return crackInfo;
    }

    public void setCrackInfo(String[] crackInfo) {
        this.crackInfo = crackInfo;
    }

    public int[] getGame_tag() {
        return game_tag;
    }

    public void setGame_tag(int[] game_tag) {
        this.game_tag = game_tag;
    }

    public List<GameInfoBean> getOther() {
        return other;
    }

    public void setOther(List<GameInfoBean> other) {
        this.other = other;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public List<String> getRebate() {
        return rebate;
    }

    public void setRebate(List<String> rebate) {
        this.rebate = rebate;
    }

    public List<String> getKefu() {
        return kefu;
    }

    public void setKefu(List<String> kefu) {
        this.kefu = kefu;
    }

    public String getKefu_status() {
        return kefu_status;
    }

    public void setKefu_status(String kefu_status) {
        this.kefu_status = kefu_status;
    }

    public String getKefu_url() {
        return kefu_url;
    }

    public void setKefu_url(String kefu_url) {
        this.kefu_url = kefu_url;
    }
}
