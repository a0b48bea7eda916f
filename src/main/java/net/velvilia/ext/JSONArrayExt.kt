/*
 * Walks a JSONArray by index and passes each non-null element to block as a JSONObject.
 */
package net.velvilia.ext

import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.forEachJsonObject(block: (JSONObject) -> Unit) {
    forEachJsonObjectSafe(block)
}

fun JSONArray.forEachJsonObjectSafe(block: (JSONObject) -> Unit) {
    for (i in 0 until length()) {
        // isNull skips JSON null entries; an element that is not an object makes getJSONObject
        // throw.
        if (!isNull(i)) {
            block(getJSONObject(i))
        }
    }
}
