/*
 * Base for serializers storing a Double; subclasses supply sqliteType.
 */
package net.velvilia.orm.serial;

public abstract class RealSerializer<T> implements TypeSerializer<T, Double>
{

}
