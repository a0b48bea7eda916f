/*
 * Stores an org.json JSONObject as TEXT through toString and parses it back in fromText; fromSql
 * and toSql delegate to these.
 */
package net.velvilia.orm.serial;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectSerializer extends TextSerializer<JSONObject>
{

    public String toText(Class<?> c, JSONObject data)
    {
        return data.toString();
    }

    public JSONObject fromText(Class<?> c, String data)
    {
        // Stays null when parsing fails, so stored text that is not a valid JSON object reads back
        // as null after the stack trace is printed, rather than throwing.
        JSONObject result = null;
        try
        {
            result = new JSONObject(data);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public JSONObject fromSql(Class<?> c, String data)
    {
        return this.fromText(c, data);
    }

    @Override
    public String toSql(Class<?> c, JSONObject data)
    {
        return this.toText(c, data);
    }

}
