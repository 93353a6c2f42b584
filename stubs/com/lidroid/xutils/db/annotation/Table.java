/* Stand-in for xUtils' @Table (not served by any registry here): names the table DbUtils keeps an entity class in. */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /** The table's name; empty: the class name with '.' replaced by '_'. */
    String name() default "";
}
