/*
 * Stores a java.sql.Date as INTEGER epoch milliseconds: toSql reads getTime, fromSql builds a new
 * Date from the Long, and both go through the millis helpers.
 */
package net.velvilia.orm.serial;

import java.sql.Date;

public final class SqlDateSerializer extends IntegerSerializer<Date>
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
