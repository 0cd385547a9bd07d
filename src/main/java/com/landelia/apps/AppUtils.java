package com.landelia.apps;

import android.util.Base64;
import android.util.Log;

public class AppUtils {

    public static void logE(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static String decodeBase64(String str) {
        if (str == null) return null;
        return new String(Base64.decode(str, Base64.DEFAULT));
    }
}
