/*
 * Stores a BigDecimal as Sqlite TEXT using its toString form and reads it back with the BigDecimal
 * string constructor; fromSql and toSql only delegate to fromText and toText.
 */
package net.velvilia.orm.serial;

import java.math.BigDecimal;

public final class BigDecimalSerializer extends TextSerializer<BigDecimal>
{

    public String toText(Class<?> c, BigDecimal data)
    {
        return data.toString();
    }

    public BigDecimal fromText(Class<?> c, String data)
    {
        return new BigDecimal(data);
    }

    @Override
    public BigDecimal fromSql(Class<?> c, String data)
    {
        return this.fromText(c, data);
    }

    @Override
    public String toSql(Class<?> c, BigDecimal data)
    {
        return this.toText(c, data);
    }

}
