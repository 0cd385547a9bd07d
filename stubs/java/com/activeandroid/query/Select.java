// Stand-in for ActiveAndroid (com.activeandroid), which no reachable registry serves.
package com.activeandroid.query;

import com.activeandroid.Model;

/** SELECT * FROM the model's table. */
public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
