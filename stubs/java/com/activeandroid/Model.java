// Stand-in for ActiveAndroid (com.activeandroid), which no reachable registry serves.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * A row of the table named by the subclass's @Table. save() inserts a new row the first time and
 * updates that row (by Id) afterwards; rows read by a query keep their Id.
 */
public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<Field, String> e : info.getColumns().entrySet()) {
                put(values, e.getValue(), e.getKey().get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = Cache.openDatabase().insert(info.getTableName(), null, values);
        } else {
            Cache.openDatabase().update(info.getTableName(), values, "Id=?", new String[]{mId.toString()});
        }
        return mId;
    }

    /** Deletes this row; a later save() inserts it again. */
    public final void delete() {
        if (mId == null) return;
        TableInfo info = Cache.getTableInfo(getClass());
        Cache.openDatabase().delete(info.getTableName(), "Id=?", new String[]{mId.toString()});
        mId = null;
    }

    /** Fills the Id and the @Column fields from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = Cache.getTableInfo(getClass());
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Map.Entry<Field, String> e : info.getColumns().entrySet()) {
                int i = cursor.getColumnIndex(e.getValue());
                if (i >= 0 && !cursor.isNull(i)) {
                    e.getKey().set(this, read(cursor, i, e.getKey().getType()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A field holding another Model is stored through toString() here; ActiveAndroid stores the
     * related row's Id and loads that row back on read.
     */
    private static void put(ContentValues values, String column, Object v) {
        if (v == null) values.putNull(column);
        else if (v instanceof Boolean) values.put(column, (Boolean) v ? 1 : 0);
        else if (v instanceof Float || v instanceof Double) values.put(column, ((Number) v).doubleValue());
        else if (v instanceof Number) values.put(column, ((Number) v).longValue());
        else if (v instanceof byte[]) values.put(column, (byte[]) v);
        else if (v instanceof Enum) values.put(column, ((Enum<?>) v).name());
        else values.put(column, v.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == boolean.class || t == Boolean.class) return c.getLong(i) != 0;
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == byte[].class) return c.getBlob(i);
        if (t.isEnum()) return Enum.valueOf((Class<Enum>) t, c.getString(i));
        return c.getString(i);
    }
}
