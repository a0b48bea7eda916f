/*
 * Base for serializers storing a Long; the final sqliteType fixes the column as INTEGER.
 */
package net.velvilia.orm.serial;

import net.velvilia.orm.SqliteType;

public abstract class IntegerSerializer<T> implements TypeSerializer<T, Long>
{

    /**
     * @return {@link SqliteType#INTEGER}
     */
    @Override
    public final SqliteType sqliteType()
    {
        return SqliteType.INTEGER;
    }

}
