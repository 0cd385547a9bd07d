/*
 * Lazily creates one shared manager whose main() builds a new FenleiFragmentNew on every call, so
 * callers never share a fragment instance.
 */
package com.landelia.classic;

import android.support.v4.app.Fragment;

import com.landelia.game.fragment.FenleiFragmentNew;

public class AppClassicManager {
    private AppClassicManager() {
    }

    private static AppClassicManager instance;

    public static AppClassicManager create() {
        if (instance == null) {
            instance = new AppClassicManager();
        }
        return instance;
    }

    public Fragment main() {
        return new FenleiFragmentNew();
    }
}
