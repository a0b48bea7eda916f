/*
 * Adds JsonObject helpers: typed add calls that forward to add or addProperty, and a getString
 * that reads only primitive values.
 */
package net.velvilia.ext

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

fun JsonObject.addNull(key: String) {
    add(key, JsonNull.INSTANCE)
}

fun JsonObject.addDouble(key: String, d: Double) {
    addProperty(key, d)
}

fun JsonObject.addLong(key: String, d: Long) {
    addProperty(key, d)
}

fun JsonObject.addString(key: String, value: String) {
    addProperty(key, value)
}

fun JsonObject.getString(key: String): String? {
    val element: JsonElement? = get(key)
    // A missing key, JsonNull, an object or an array all give null; numbers and booleans come back
    // as strings.
    if (null != element && element.isJsonPrimitive) {
        return element.asString
    }
    return null
}
