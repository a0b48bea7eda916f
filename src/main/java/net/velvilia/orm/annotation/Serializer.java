package net.velvilia.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.velvilia.orm.serial.TypeSerializer;

/**
 * Override the default serializer.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface Serializer
{

    /**
     * Custom serializer class to use for this column instead of the default type serializer.
     */
    Class<? extends TypeSerializer> serializerClass();

}
