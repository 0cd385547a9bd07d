// Stand-in for ActiveAndroid (com.activeandroid), which no reachable registry serves.
package com.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int e(String tag, String msg) {
        // ActiveAndroid's Log writes only while logging is enabled; this stub always writes.
        return android.util.Log.e(tag, msg);
    }
}
