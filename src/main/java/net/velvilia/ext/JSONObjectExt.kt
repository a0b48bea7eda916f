/*
 * Wraps org.json opt* lookups as getters with nullable return types, and adds getDate, which turns
 * a date string into MyDate's millis.
 */
package net.velvilia.ext

import net.velvilia.util.MyDate
import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.getDate(key: String): Long {
    val s = optString(key, null)
    // A missing key, a string shorter than six characters, or one MyDate cannot parse all give 0.
    if (null != s && s.length >= 6) {
        //获取的日期
        return MyDate.parseDate(s)?.millis ?: 0
    } else {
        return 0
    }
}

/**
 * optInt yields 0 for a missing key, so this returns 0 there rather than null.
 */
fun JSONObject.getInt(key: String): Int? = optInt(key)
fun JSONObject.getLong(key: String): Long? = optLong(key)
fun JSONObject.getString(key: String): String? = optString(key)
/**
 * optDouble gives NaN for missing or non-numeric values, which becomes null here.
 */
fun JSONObject.getDouble(key: String): Double? =
    optDouble(key).run { if (isNaN()) null else this }

fun JSONObject.getJSONObject(key: String): JSONObject? = optJSONObject(key)
fun JSONObject.getJSONArray(key: String): JSONArray? = optJSONArray(key)
