/*
 * Stores a Gson JsonElement as TEXT: toText writes its JSON through toString, and fromText parses
 * it back with JsonParser; fromSql and toSql only delegate to these.
 */
package net.velvilia.orm.serial;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonSerializer extends TextSerializer<JsonElement>
{

    public JsonElement fromText(Class<?> c, String data)
    {
        return new JsonParser().parse(data);
    }

    public String toText(Class<?> c, JsonElement data)
    {
        return data.toString();
    }

    @Override
    public JsonElement fromSql(Class<?> c, String data)
    {
        return this.fromText(c,data);
    }

    @Override
    public String toSql(Class<?> c, JsonElement data)
    {
        return this.toText(c,data);
    }

}
