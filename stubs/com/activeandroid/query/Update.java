// Stand-in for ActiveAndroid (not served by any registry here): a small ORM on Android's own SQLite.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** {@code new Update(Type.class).set("a = ?", x).where("b = ?", y).execute()}; args bound in order. */
public final class Update {
    private final Class<? extends Model> mType;
    private String mSet;
    private String mWhere;
    private final List<Object> mSetArgs = new ArrayList<>();
    private final List<Object> mWhereArgs = new ArrayList<>();

    public Update(Class<? extends Model> type) {
        mType = type;
    }

    public Update set(String clause, Object... args) {
        mSet = clause;
        mSetArgs.clear();
        if (args != null) {
            Collections.addAll(mSetArgs, args);
        }
        return this;
    }

    public Update where(String clause, Object... args) {
        mWhere = clause;
        mWhereArgs.clear();
        if (args != null) {
            Collections.addAll(mWhereArgs, args);
        }
        return this;
    }

    /** Runs the update; without where() every row is updated. */
    public void execute() {
        if (mSet == null) {
            throw new IllegalStateException("Update needs set(...) before execute()");
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(Cache.getTableName(mType))
                .append("\" SET ").append(mSet);
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        List<Object> args = new ArrayList<>(mSetArgs);
        args.addAll(mWhereArgs);
        Cache.execute(sql.toString(), args.toArray());
    }
}
