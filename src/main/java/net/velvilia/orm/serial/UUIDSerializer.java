/*
 * Stores a UUID as TEXT in its hyphenated form and reads it with UUID.fromString, which throws
 * IllegalArgumentException on malformed text; fromSql and toSql delegate.
 */
package net.velvilia.orm.serial;

import java.util.UUID;

public final class UUIDSerializer extends TextSerializer<UUID>
{

    public String toText(Class<?> c, UUID data)
    {
        return data.toString();
    }

    public UUID fromText(Class<?> c, String data)
    {
        return UUID.fromString(data);
    }

    @Override
    public UUID fromSql(Class<?> c, String data)
    {
        return this.fromText(c, data);
    }

    @Override
    public String toSql(Class<?> c, UUID data)
    {
        return this.toText(c, data);
    }

}
