package net.velvilia.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configures metadata about the column a field maps to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface Column
{
    /**
     * The name of the column.
     */
    String name() default "";

    /**
     * Length of type, if specified
     */
    int length() default -1;

    /**
     * Whether the column accepts NULL
     */
    boolean nullable() default false;

    /**
     * Create a UNIQUE constraint for this column
     */
    boolean unique() default false;

    /**
     * Add an index for this column.
     */
    boolean indexed() default false;

}
