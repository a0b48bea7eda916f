/*
 * Base for serializers storing a String; the final sqliteType fixes every subclass's column as
 * TEXT.
 */
package net.velvilia.orm.serial;

import net.velvilia.orm.SqliteType;

public abstract class TextSerializer<T> implements TypeSerializer<T, String>
{
    /**
     * @return {@link net.velvilia.orm.SqliteType#TEXT}
     */
    @Override
    public final SqliteType sqliteType()
    {
        return SqliteType.TEXT;
    }

}
