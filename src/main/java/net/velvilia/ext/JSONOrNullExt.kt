package net.velvilia.ext

import org.json.JSONArray
import org.json.JSONObject

/**
 * 取值: 键不在、值为 JSON null 或类型不合时为 null.
 */
fun JSONObject.stringOrNull(key: String): String? =
    if (has(key) && !isNull(key)) opt(key)?.toString() else null

fun JSONObject.getStringOrNull(key: String): String? = stringOrNull(key)

fun JSONObject.longOrNull(key: String): Long? = (opt(key) as? Number)?.toLong()
    ?: stringOrNull(key)?.toLongOrNull()

fun JSONObject.intOrNull(key: String): Int? = longOrNull(key)?.toInt()

fun JSONObject.doubleOrNull(key: String): Double? = (opt(key) as? Number)?.toDouble()
    ?: stringOrNull(key)?.toDoubleOrNull()

fun JSONObject.objectOrNull(key: String): JSONObject? = opt(key) as? JSONObject

fun JSONObject.arrayOrNull(key: String): JSONArray? = opt(key) as? JSONArray
