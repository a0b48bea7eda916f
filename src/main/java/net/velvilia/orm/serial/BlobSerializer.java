/*
 * Base for serializers storing byte arrays; subclasses supply sqliteType.
 */
package net.velvilia.orm.serial;

public abstract class BlobSerializer<T> implements TypeSerializer<T, byte[]>
{

}
