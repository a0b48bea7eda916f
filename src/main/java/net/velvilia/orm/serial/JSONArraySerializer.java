/*
 * Stores an org.json JSONArray as TEXT through toString and parses it back in fromText; fromSql
 * and toSql delegate to these.
 */
package net.velvilia.orm.serial;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArraySerializer extends TextSerializer<JSONArray>
{

    public String toText(Class<?> c, JSONArray data)
    {
        return data.toString();
    }

    public JSONArray fromText(Class<?> c, String data)
    {
        // Stays null when parsing fails, so stored text that is not a valid JSON array reads back
        // as null after the stack trace is printed, rather than throwing.
        JSONArray result = null;
        try
        {
            result = new JSONArray(data);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public JSONArray fromSql(Class<?> c, String data)
    {
        return this.fromText(c, data);
    }

    @Override
    public String toSql(Class<?> c, JSONArray data)
    {
        return this.toText(c, data);
    }

}
