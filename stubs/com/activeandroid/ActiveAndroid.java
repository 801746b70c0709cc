// Stand-in for ActiveAndroid (not served by any registry here): a small ORM on Android's own SQLite.
package com.activeandroid;

import android.content.Context;

/** Opens and closes the database; the state itself lives in {@link Cache}. */
public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /**
     * Opens the configured database and creates missing tables. Does nothing when already open
     * for the same application context; a different context closes the old database first.
     */
    public static synchronized void initialize(Configuration configuration) {
        Cache.initialize(configuration);
    }

    /** Same as above with a configuration built from the context; earlier model classes are reused. */
    public static void initialize(Context context) {
        initialize(new Configuration.Builder(context).create());
    }

    public static synchronized void dispose() {
        Cache.dispose();
    }
}
