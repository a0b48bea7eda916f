/*
 * Converts a java.util.Date to and from a Long through getTime and the millis constructor; fromSql
 * and toSql delegate to those helpers, and IntegerSerializer reports the column as INTEGER.
 */
package net.velvilia.orm.serial;

import java.util.Date;

/**
 * Stores a date as milliseconds since the epoch.
 */
public final class UtilDateSerializer extends IntegerSerializer<Date>
{

    public Long toMillis(Class<?> c, Date data)
    {
        return data.getTime();
    }

    public Date fromMillis(Class<?> c, Long data)
    {
        return new Date(data);
    }

    @Override
    public Date fromSql(Class<?> c, Long data)
    {
        return this.fromMillis(c, data);
    }

    @Override
    public Long toSql(Class<?> c, Date data)
    {
        return this.toMillis(c, data);
    }

}
