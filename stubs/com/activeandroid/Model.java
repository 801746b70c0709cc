// Stand-in for ActiveAndroid (not served by any registry here): a small ORM on Android's own SQLite.
package com.activeandroid;

import android.database.Cursor;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Base class of stored objects. Subclasses need a no-arg constructor, a @Table and @Column fields.
 * The row id is serializable, so a copy passed through an Intent updates its row when saved.
 */
public abstract class Model implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mId;

    /**
     * Inserts when there is no id yet (the id stays null if a unique IGNORE column dropped the
     * row), otherwise updates the row with this id. Returns the id.
     */
    public final Long save() {
        String table = Cache.getTableName(getClass());
        List<Field> fields = Cache.getColumnFields(getClass());
        Object[] args = new Object[fields.size() + (mId == null ? 0 : 1)];
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            String separator = i == 0 ? "" : ", ";
            // Insert lists "a", "b"; update lists "a" = ?, "b" = ?.
            names.append(separator).append('"').append(Cache.getColumnName(fields.get(i)))
                    .append(mId == null ? "\"" : "\" = ?");
            marks.append(separator).append('?');
            args[i] = value(fields.get(i));
        }
        if (mId == null) {
            long id = Cache.insert("INSERT INTO \"" + table + "\" (" + names + ") VALUES (" + marks + ")", args);
            mId = id == -1 ? null : id;
        } else {
            args[fields.size()] = mId;
            Cache.execute("UPDATE \"" + table + "\" SET " + names + " WHERE Id = ?", args);
        }
        return mId;
    }

    /** Fills the id and every column field present in the cursor's current row. */
    final void load(Cursor cursor) throws IllegalAccessException {
        int idIndex = cursor.getColumnIndex("Id");
        mId = idIndex < 0 || cursor.isNull(idIndex) ? null : cursor.getLong(idIndex);
        for (Field field : Cache.getColumnFields(getClass())) {
            int index = cursor.getColumnIndex(Cache.getColumnName(field));
            if (index < 0) {
                continue;
            }
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(this, null);
                }
            } else if (type == int.class || type == Integer.class) {
                field.set(this, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(this, cursor.getLong(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(this, cursor.getInt(index) != 0);
            } else {
                field.set(this, cursor.getString(index));
            }
        }
    }

    private Object value(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read column field " + field.getName(), e);
        }
    }
}
