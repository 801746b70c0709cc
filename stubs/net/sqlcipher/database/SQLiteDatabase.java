// Stand-in for SQLCipher (its native library can't load on this host): loadLibs does nothing; the app uses Android's SQLite.
package net.sqlcipher.database;

import android.content.Context;

public final class SQLiteDatabase {
    private SQLiteDatabase() {
    }

    public static void loadLibs(Context context) {
    }
}
