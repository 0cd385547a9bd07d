/*
 * Lazily builds one shared instance through create() and returns a new ranking tab fragment from
 * main() on every call.
 */
package com.landelia.rank;

import android.support.v4.app.Fragment;

import com.landelia.rank.fragment.RankTabFragment;

public class AppRankManager {
    private AppRankManager() {
    }

    private static AppRankManager instance;
    public static AppRankManager create() {
        if (instance == null) {
            instance = new AppRankManager();
        }
        return instance;
    }

    public Fragment main() {
        return new RankTabFragment();
    }
}
