/*
 * Collects column values in a map and converts them into Android ContentValues, choosing the put
 * overload from each value's runtime type.
 */
package net.velvilia.util.database

import android.content.ContentValues
import net.velvilia.util.log.xlog

class Values
    (capacity: Int = 8) {
    // Sizes the map to the pair count; a repeated key keeps the last pair's value.
    constructor(vararg keyValues:Pair<String,Any?>) :this (keyValues.size){
        for(kv in keyValues){
            values[kv.first]=kv.second
        }
    }
    private val values = HashMap<String, Any?>(capacity)
    fun toContentValues(): ContentValues {
        val cv = ContentValues(values.size)
        for ((k, v) in values) {
            // Null maps to putNull; a value of a type not listed here is left out of the result
            // and xlog.log() is called instead.
            if (v == null) cv.putNull(k)
            else if (v is String) cv.put(k, v)
            else if (v is Boolean) cv.put(k, v)
            else if (v is Double) cv.put(k, v)
            else if (v is Float) cv.put(k, v)
            else if (v is Int) cv.put(k, v)
            else if (v is Long) cv.put(k, v)
            else if (v is Byte) cv.put(k, v)
            else if (v is Short) cv.put(k, v)
            else if (v is ByteArray) cv.put(k, v)
            else xlog.log()
        }
        return cv
    }

}
