/*
 * Holds a user's forum counters, all as strings: a notice count plus totals for threads, replies,
 * favorites, following and followers. UserBean embeds one of these as userBBSBean.
 */
package com.landelia.user.bean;

public class UserBBSBean {

    /**
     * Kept as text, so callers parse it before any arithmetic or comparison; it is null until set.
     */
    private String noticCount;

    public String getNoticCount() {
        return noticCount;
    }

    public void setNoticCount(String noticCount) {
        this.noticCount = noticCount;
    }

    // 论坛计数：帖子、回帖、收藏、关注、粉丝
    private String threads, posts, favorites, following, follower;

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }
}
