/*
 * Stores a File as TEXT using its path string and rebuilds it with new File(path); fromSql and
 * toSql delegate to fromText and toText.
 */
package net.velvilia.orm.serial;

import java.io.File;

public final class FileSerializer extends TextSerializer<File>
{

    public File fromText(Class<?> c, String data)
    {
        return new File(data);
    }

    public String toText(Class<?> c, File data)
    {
        // File.toString returns the path as given, so relative paths stay relative.
        return data.toString();
    }

    @Override
    public File fromSql(Class<?> c, String data)
    {
        return this.fromText(c, data);
    }

    @Override
    public String toSql(Class<?> c, File data)
    {
        return this.toText(c, data);
    }

}
