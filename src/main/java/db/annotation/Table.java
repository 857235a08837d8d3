/*
 * Runtime-retained type annotation whose name is optional and defaults to the empty string when
 * omitted.
 */
package db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    /**
     * 表名，自定义表示
     */
    String name() default "";
}
