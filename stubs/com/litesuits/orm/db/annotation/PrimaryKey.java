/* Stand-in for LiteOrm's @PrimaryKey (not served by any registry here): marks the key field and who assigns it. */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {
    AssignType value();

    enum AssignType {
        /** The app sets the key before saving. */
        BY_MYSELF,
        /** SQLite generates the key (int or long fields); it is set back into the entity on save. */
        AUTO_INCREMENT
    }
}
