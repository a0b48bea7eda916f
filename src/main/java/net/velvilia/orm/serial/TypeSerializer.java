package net.velvilia.orm.serial;

import net.velvilia.orm.SqliteType;

/**
 * Converts a model value to and from a value stored in Sqlite.
 *
 * @param <ModelValue> The java type of the field.
 * @param <SQLValue>   The type stored in Sqlite.
 */
public interface TypeSerializer<ModelValue, SQLValue>
{

    /**
     * Convert the stored value into the model value.
     */
    public ModelValue fromSql(Class<?> c, SQLValue value);

    /**
     * Convert the model value into the stored value.
     */
    public SQLValue toSql(Class<?> c, ModelValue value);

   /**
     * @return The Sqlite type of this serializer
     */
    public SqliteType sqliteType();

}
