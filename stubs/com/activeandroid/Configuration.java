// Stand-in for ActiveAndroid (not served by any registry here): a small ORM on Android's own SQLite.
package com.activeandroid;

import android.content.Context;

import com.activeandroid.util.ReflectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What to open: the application context, the database file name and the model classes. */
public final class Configuration {
    private static final String DEFAULT_DATABASE_NAME = "Application.db";

    private final Context mContext;
    private final String mDatabaseName;
    private final List<Class<? extends Model>> mModelClasses;

    private Configuration(Context context, String databaseName, List<Class<? extends Model>> modelClasses) {
        mContext = context;
        mDatabaseName = databaseName;
        mModelClasses = Collections.unmodifiableList(modelClasses);
    }

    public Context getContext() {
        return mContext;
    }

    public String getDatabaseName() {
        return mDatabaseName;
    }

    public List<Class<? extends Model>> getModelClasses() {
        return mModelClasses;
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<>();

        public Builder(Context context) {
            Context app = context.getApplicationContext();
            mContext = app != null ? app : context;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... modelClasses) {
            for (Class<? extends Model> type : modelClasses) {
                if (!mModelClasses.contains(type)) {
                    mModelClasses.add(type);
                }
            }
            return this;
        }

        /** The database name is the manifest meta-data AA_DB_NAME, else "Application.db". */
        public Configuration create() {
            Object name = ReflectionUtils.getMetaData(mContext, "AA_DB_NAME");
            String databaseName = name != null ? name.toString() : DEFAULT_DATABASE_NAME;
            return new Configuration(mContext, databaseName, new ArrayList<>(mModelClasses));
        }
    }
}
