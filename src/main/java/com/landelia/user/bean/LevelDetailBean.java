/*
 * Combines the full level table, a list of LevelIntroBean rows, with one user's own level summary
 * in UserLevel. A single object can therefore fill both a level list and a user header.
 */
package com.landelia.user.bean;

import java.util.List;

public class LevelDetailBean {

    /**
     * Null until set; nothing here creates an empty list.
     */
    private List<LevelIntroBean> level;
    private UserLevel user;

    public List<LevelIntroBean> getLevel() {
        return level;
    }

    public void setLevel(List<LevelIntroBean> level) {
        this.level = level;
    }

    public UserLevel getUser() {
        return user;
    }

    public void setUser(UserLevel user) {
        this.user = user;
    }

    /**
     * Unlike LevelIntroBean, credits and creditslower here are ints that default to 0, while stars
     * stays a string.
     */
    public static class UserLevel {

        private String avatar;
        private String username;
        private String stars;
        private int credits;
        private int creditslower;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getStars() {
            return stars;
        }

        public void setStars(String stars) {
            this.stars = stars;
        }

        public int getCredits() {
            return credits;
        }

        public void setCredits(int credits) {
            this.credits = credits;
        }

        public int getCreditslower() {
            return creditslower;
        }

        public void setCreditslower(int creditslower) {
            this.creditslower = creditslower;
        }
    }
}
