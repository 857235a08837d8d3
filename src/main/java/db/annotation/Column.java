/*
 * Runtime-retained field annotation that reflection reads for a column name and two flags; unique,
 * like notNull, defaults to false.
 */
package db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /**
     * 数据库表中某一列的名字
     */
    String name();

    /**
     * 该属性是否为空
     */
    boolean notNull() default false;

    boolean unique() default false;

}
