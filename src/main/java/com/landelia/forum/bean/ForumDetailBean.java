/*
 * Data holder for one board's detail page, loaded by ForumDataCenter.createForumDetail. Counts
 * such as hots and threads stay strings, so callers parse them themselves.
 */
package com.landelia.forum.bean;

import java.util.List;

public class ForumDetailBean {

    private String name;
    private String type;
    private String description;
    private String hots;
    private String rules;
    private String threads;
    /**
     * Null until set; each Moderator carries only a uid and an avatar URL.
     */
    private List<Moderator> moderators;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHots() {
        return hots;
    }

    public void setHots(String hots) {
        this.hots = hots;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public List<Moderator> getModerators() {
        return moderators;
    }

    public void setModerators(List<Moderator> moderators) {
        this.moderators = moderators;
    }

    /**
     * Static nested, so it can be created without a ForumDetailBean instance, as a reflective bean
     * mapper needs.
     */
    public static class Moderator {

        private String uid;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
