// Stand-in for ActiveAndroid (not served by any registry here): a small ORM on Android's own SQLite.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state: the open database, the application context and per-class table metadata. Every
 * database call is serialised on one lock so background threads and the main thread can share it.
 */
public final class Cache {
    private static final Object LOCK = new Object();
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();

    private static volatile Context sContext;
    private static SQLiteDatabase sDatabase;
    private static List<Class<? extends Model>> sModelClasses = new ArrayList<>();

    private Cache() {
    }

    /** The application context of the current (or last) initialisation. */
    public static Context getContext() {
        return sContext;
    }

    static void initialize(Configuration configuration) {
        synchronized (LOCK) {
            Context context = configuration.getContext();
            if (sDatabase != null && context == sContext) {
                return;
            }
            dispose();
            if (!configuration.getModelClasses().isEmpty()) {
                sModelClasses = new ArrayList<>(configuration.getModelClasses());
            }
            sContext = context;
            sDatabase = context.openOrCreateDatabase(configuration.getDatabaseName(), Context.MODE_PRIVATE, null);
            for (Class<? extends Model> type : sModelClasses) {
                sDatabase.execSQL(createTableSql(type));
            }
        }
    }

    static void dispose() {
        synchronized (LOCK) {
            if (sDatabase != null) {
                try {
                    sDatabase.close();
                } catch (RuntimeException ignored) {
                    // The file may already be gone (e.g. a finished test); nothing left to release.
                }
                sDatabase = null;
            }
        }
    }

    public static String getTableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    public static String getColumnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    /** The @Column fields of the class and its superclasses, made accessible. */
    public static List<Field> getColumnFields(Class<?> type) {
        synchronized (LOCK) {
            List<Field> fields = COLUMNS.get(type);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (field.isAnnotationPresent(Column.class)) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                COLUMNS.put(type, fields);
            }
            return fields;
        }
    }

    /** Runs an INSERT; returns the new row id, or -1 when no row was inserted (e.g. ON CONFLICT IGNORE). */
    public static long insert(String sql, Object[] args) {
        synchronized (LOCK) {
            SQLiteStatement statement = database().compileStatement(sql);
            try {
                bind(statement, args);
                return statement.executeInsert();
            } finally {
                statement.close();
            }
        }
    }

    /** Runs an UPDATE or DELETE; returns the number of rows changed. */
    public static int execute(String sql, Object[] args) {
        synchronized (LOCK) {
            SQLiteStatement statement = database().compileStatement(sql);
            try {
                bind(statement, args);
                return statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        }
    }

    /** Runs a SELECT and builds one model per row through the class's no-arg constructor. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> ArrayList<T> query(Class<? extends Model> type, String sql, Object[] args) {
        synchronized (LOCK) {
            ArrayList<T> rows = new ArrayList<>();
            SQLiteDatabase.CursorFactory factory = (db, driver, editTable, query) -> {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            };
            try (Cursor cursor = database().rawQueryWithFactory(factory, sql, null, null)) {
                Constructor<? extends Model> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    Model model = constructor.newInstance();
                    model.load(cursor);
                    rows.add((T) model);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot build " + type.getName() + " from a row", e);
            }
            return rows;
        }
    }

    private static SQLiteDatabase database() {
        if (sDatabase == null) {
            throw new IllegalStateException("Database not initialised: call ActiveAndroid.initialize first");
        }
        return sDatabase;
    }

    /** Binds every value as text (Boolean as "1"/"0") or as NULL; SQLite's column affinity does the rest. */
    private static void bind(SQLiteProgram program, Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof Boolean) {
                program.bindString(i + 1, (Boolean) arg ? "1" : "0");
            } else {
                program.bindString(i + 1, arg.toString());
            }
        }
    }

    private static String createTableSql(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(getTableName(type)).append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : getColumnFields(type)) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", \"").append(getColumnName(field)).append("\" ").append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return "TEXT";
    }
}
