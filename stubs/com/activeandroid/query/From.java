// Stand-in for ActiveAndroid (not served by any registry here): a small ORM on Android's own SQLite.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The body of a Select or Delete. Values are always bound as parameters, never pasted into SQL. */
public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();
    private String mOrderBy;
    private Integer mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /** Adds a condition with "?" placeholders; repeated calls are AND-joined. */
    public From where(String clause, Object... args) {
        mWhere.append(mWhere.length() == 0 ? "(" : " AND (").append(clause).append(')');
        if (args != null) {
            Collections.addAll(mArgs, args);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = limit;
        return this;
    }

    /** Null or blank means no limit; anything else must be an integer (NumberFormatException otherwise). */
    public From limit(String limit) {
        mLimit = limit == null || limit.trim().isEmpty() ? null : Integer.valueOf(limit.trim());
        return this;
    }

    /** Select: the matching rows as an ArrayList. Delete: removes them and returns an empty list. */
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            Cache.execute(sql("DELETE", null), mArgs.toArray());
            return new ArrayList<>();
        }
        return Cache.query(mType, sql("SELECT *", mLimit), mArgs.toArray());
    }

    /** The first matching row (LIMIT 1), or null when none. */
    public <T extends Model> T executeSingle() {
        List<T> rows = Cache.query(mType, sql("SELECT *", 1), mArgs.toArray());
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String sql(String head, Integer limit) {
        StringBuilder sql = new StringBuilder(head).append(" FROM \"").append(Cache.getTableName(mType)).append('"');
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (!mDelete && mOrderBy != null && !mOrderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (!mDelete && limit != null) {
            sql.append(" LIMIT ").append(limit.intValue());
        }
        return sql.toString();
    }
}
