// Stand-in for ActiveAndroid (com.activeandroid), which no reachable registry serves.
package com.activeandroid;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /** Opens the database on the configuration's context and makes the listed models' tables. */
    public static void initialize(Configuration configuration) {
        Cache.initialize(configuration);
    }
}
