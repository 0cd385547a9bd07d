// Stand-in for ActiveAndroid (com.activeandroid), which no reachable registry serves.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/** The FROM part of a Select or Delete; where() values are bound as SQL parameters. */
public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArgs;
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArgs[i] = args[i] instanceof Boolean ? ((Boolean) args[i] ? "1" : "0") : String.valueOf(args[i]);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    /** The matching rows (a Delete removes them and returns an empty list); never null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String table = Cache.getTableInfo(mType).getTableName();
        SQLiteDatabase db = Cache.openDatabase();
        List<T> result = new ArrayList<T>();
        if (mDelete) {
            // ActiveAndroid's execute returns null for a Delete, while this stub returns an empty
            // list.
            db.delete(table, mWhere, mArgs);
            return result;
        }
        Cursor cursor = db.query(table, null, mWhere, mArgs, null, null, mOrderBy, mLimit);
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Every row gets a new object here, while ActiveAndroid hands back its cached instance
            // for an Id already loaded.
            while (cursor.moveToNext()) {
                T model = (T) constructor.newInstance();
                model.loadFromCursor(cursor);
                result.add(model);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }
}
