// Stand-in for ActiveAndroid (not served by any registry here): a small ORM on Android's own SQLite.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a delete: {@code new Delete().from(Type.class).where(...).execute()}; no where deletes all rows. */
public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
