/*
 * Supplies ActiveAndroid's content provider with a configuration that registers the three model
 * classes, after loading the SQLCipher native libraries.
 */
package in.lorberel.util;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;

import in.lorberel.model.BookmarkDetails;
import in.lorberel.model.NewsDetails;
import in.lorberel.model.NotificationDetails;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseContentProvider extends ContentProvider {
    @Override
    protected Configuration getConfiguration() {
        // Runs first so SQLCipher's native code is loaded before any database use.
        SQLiteDatabase.loadLibs(getContext());
        Configuration.Builder builder = new Configuration.Builder(getContext());
        builder.addModelClasses(NewsDetails.class);
        builder.addModelClasses(NotificationDetails.class);
        builder.addModelClasses(BookmarkDetails.class);
        return builder.create();
    }
}
