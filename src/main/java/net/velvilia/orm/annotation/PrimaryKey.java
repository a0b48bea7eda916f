package net.velvilia.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as the primary key for a model.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface PrimaryKey
{

    /**
     * The (optional) name of the column.
     */
    String name() default "";

    /**
     * Column position within index.
     */
    int position() default -1;

    /**
     * Whether the PK column autoincrements on insert.
     */
    boolean autoIncrement() default false;

}
