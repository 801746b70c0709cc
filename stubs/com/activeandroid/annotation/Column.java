// Stand-in for ActiveAndroid (not served by any registry here): a small ORM on Android's own SQLite.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a Model field as a stored column. An empty name means the field's own name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";

    /** Adds UNIQUE ON CONFLICT {@link #onUniqueConflict()} to the column definition. */
    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    /** SQLite conflict clauses; IGNORE silently drops the colliding insert or update. */
    enum ConflictAction {
        ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
    }
}
