// Stand-in for ActiveAndroid (com.activeandroid), which no reachable registry serves.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/** Table name and @Column fields (the class's and its superclasses') of a model class. */
public final class TableInfo {
    private final String mTableName;
    private final Map<Field, String> mColumns = new LinkedHashMap<Field, String>();

    TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    mColumns.put(field, column.name().isEmpty() ? field.getName() : column.name());
                }
            }
        }
    }

    public String getTableName() {
        return mTableName;
    }

    /** Field to column name. */
    public Map<Field, String> getColumns() {
        return mColumns;
    }

    /**
     * Every table here gets a key column that is always named Id, plus plain typed columns. It has
     * none of the NOT NULL, UNIQUE or foreign-key clauses that the library builds from its fuller
     * Column options.
     */
    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<Field, String> e : mColumns.entrySet()) {
            sql.append(", ").append(e.getValue()).append(' ').append(sqlType(e.getKey().getType()));
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t.isEnum()) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return "INTEGER";
    }
}
