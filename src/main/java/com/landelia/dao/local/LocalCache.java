/*
 * Persists string key/value pairs in one private SharedPreferences file through a single shared
 * instance; getCache creates it on the first call, and later calls return that same instance
 * whatever context they pass.
 */
package com.landelia.dao.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用Share 缓存
 */

public class LocalCache {

    private static LocalCache instance;
    private SharedPreferences mSharePre;
    private SharedPreferences.Editor mEdit;


    private String name = "bzcache";

    private LocalCache(Context context) {
        mSharePre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static LocalCache getCache(Context context) {
        if (instance == null) {
            instance = new LocalCache(context);
        }
        return instance;
    }

    /**
     * The editor is created once and then reused. Because commit writes synchronously, the value
     * is stored by the time this returns.
     */
    public void writeLocal(String key, String value) {
        if (mEdit == null) {
            mEdit = mSharePre.edit();
        }
        mEdit.putString(key, value);
        mEdit.commit();
    }

    /**
     * Returns null for a key that was never written.
     */
    public String readLocal(String key) {
        return mSharePre.getString(key, null);
    }

}
