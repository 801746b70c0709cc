// Stand-in for ActiveAndroid (not served by any registry here): a small ORM on Android's own SQLite.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a query: {@code new Select().from(Type.class).where(...).execute()}. */
public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
