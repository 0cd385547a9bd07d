// Stand-in for ActiveAndroid (com.activeandroid), which no reachable registry serves.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/** Holds the application context, the one database ("Application.db") and the known tables. */
public final class Cache {
    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    private static final Map<Class<? extends Model>, TableInfo> sTables = new HashMap<Class<? extends Model>, TableInfo>();

    private Cache() {
    }

    static synchronized void initialize(Configuration configuration) {
        // A new context (a new Application) gets a fresh database handle and table list.
        if (sDatabase != null) {
            sDatabase.close();
        }
        sDatabase = null;
        sTables.clear();
        sContext = configuration.getContext();
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            getTableInfo(type);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (sDatabase == null) {
            sDatabase = sContext.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }

    /** The table of a model class, created in the database on first use. */
    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            openDatabase().execSQL(info.getCreateSql());
            sTables.put(type, info);
        }
        return info;
    }
}
