/*
 * Wraps a possibly null Cursor and reads it out as a single number, a single string or a JSON
 * array of rows. Each read method closes the cursor when it is done, so only one read per instance
 * sees rows. Errors during a read are printed and swallowed, leaving the default value, null, or
 * the rows gathered so far.
 */
package net.velvilia.util.database

import android.database.Cursor
import android.database.Cursor.FIELD_TYPE_FLOAT
import android.database.Cursor.FIELD_TYPE_INTEGER
import android.database.Cursor.FIELD_TYPE_NULL
import android.database.Cursor.FIELD_TYPE_STRING
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.velvilia.ext.addDouble
import net.velvilia.ext.addLong
import net.velvilia.ext.addNull
import net.velvilia.ext.addString
import net.velvilia.util.Util

class CursorResult(cursor: Cursor?) {
  /**
   * A null cursor becomes SafeCursor(null), so the read methods run without a null check.
   */
  private val cursor = cursor ?: SafeCursor(null)

  fun intValue(defaultValue: Int): Int = readInt(defaultValue)

  fun readInt(defaultValue: Int) : Int {

    // Reads a Long and then narrows it, so values outside the Int range wrap: 4294967297 becomes
    // 1.
    return readLong(defaultValue.toLong()).toInt()
  }

  /**
   * This reads only column 0 of the first row. It returns defaultValue when there is no row, the value is
   * null or a blob, or an error occurs. Floats truncate, so 2.9 becomes 2.
   */
  fun readLong(defaultValue: Long) : Long {
    var result: Long = defaultValue

    try {
      // The first moveToNext from the initial position lands on the first row.
      if (cursor.moveToNext()) {
        when (cursor.getType(0)) {
          FIELD_TYPE_INTEGER -> {
            result = cursor.getLong(0)
          }

          FIELD_TYPE_FLOAT -> {
            result = cursor.getDouble(0).toLong()
          }

          FIELD_TYPE_STRING -> {
            result = Util.parseLong(cursor.getString(0), defaultValue)
          }
        } // when
      }
    }
    catch (ex: Throwable) {
      ex.printStackTrace()
    }

    // Runs after the catch, so the cursor is closed on both success and failure.
    closeCursor()

    return result
  } // readLong

  /**
   * Builds one JsonObject from the cursor's current row, keyed by column name. Blob columns match
   * no branch and are left out.
   */
  fun rowToJson(c: Cursor): JsonObject {
    val jo = JsonObject()

    for (index in 0..<c.columnCount) {
      val name = c.getColumnName(index)

      when (c.getType(index)) {
        FIELD_TYPE_NULL -> {
          jo.addNull(name)
        }

        FIELD_TYPE_FLOAT -> {
          jo.addDouble(name, c.getDouble(index))
        }

        FIELD_TYPE_INTEGER -> {
          jo.addLong(name, c.getLong(index))
        }

        FIELD_TYPE_STRING -> {
          jo.addString(name, c.getString(index))
        }
      }
    } // for

    return jo
  } // rowToJson

  fun closeCursor() {
    cursor.close()
  }

  /**
   * Collects every remaining row. If reading fails partway, the rows already added are returned.
   */
  fun readAllToJsonArray() : JsonArray {
    val result = JsonArray()

    try {
      while (cursor.moveToNext()) {
        result.add(rowToJson(cursor))
      }
    }
    catch (ex: Throwable) {
      ex.printStackTrace()
    }

    closeCursor()

    return result
  } // readAllToJsonArray

  /**
   * Returns column 0 of the first row, or null when there is no row or the read fails. The finally
   * block closes the cursor on every path, including the early return.
   */
  fun readString() : String? {
    try {
      if (cursor.moveToNext()) {
        return cursor.getString(0)
      }
    }
    catch (ex: Throwable) {
      ex.printStackTrace()
    }
    finally {
      closeCursor()
    }

    return null
  } // readString
}
