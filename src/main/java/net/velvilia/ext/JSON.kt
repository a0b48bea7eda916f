/*
 * Parses text into a JSONObject, printing the stack trace and returning null on failure.
 */
package net.velvilia.ext

import org.json.JSONObject

object JSON {
    fun parse(json: String): JSONObject? {
        return try {
            JSONObject(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
