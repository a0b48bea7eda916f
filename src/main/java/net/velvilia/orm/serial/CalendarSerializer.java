/*
 * Maps a Calendar to and from a Long through the millis helpers, which fromSql and toSql delegate
 * to; the IntegerSerializer base reports the column as INTEGER.
 */
package net.velvilia.orm.serial;

import java.util.Calendar;

/**
 * Stores a calendar as milliseconds since the epoch.
 */
public final class CalendarSerializer extends IntegerSerializer<Calendar>
{

    public Long toMillis(Class<?> c, Calendar data)
    {
        return data.getTimeInMillis();
    }

    public Calendar fromMillis(Class<?> c, Long data)
    {
        // getInstance uses the default time zone, so a round trip keeps only the instant, not the
        // Calendar's original zone.
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(data);
        return result;
    }

    @Override
    public Calendar fromSql(Class<?> c, Long data)
    {
        return this.fromMillis(c, data);
    }

    @Override
    public Long toSql(Class<?> c, Calendar data)
    {
        return this.toMillis(c, data);
    }

}
