package net.velvilia.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A table model
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
public @interface Table
{

    /**
     * The name of the table
     */
    String name() default "";

    /**
     * Specifies whether or not to create the table automatically
     */
    boolean createIfMissing() default true;

    /**
     * Indexes of the table.
     */
    String[] indexes() default {};

}
