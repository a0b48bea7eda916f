/*
 * Builds a content-provider query fluently: select, where and orderBy each change this instance
 * and return it, and query() then hands the collected projection, selection, argument list and
 * sort order to the app's ContentResolver. queryResult and toJson build on query, wrapping the
 * cursor in a CursorResult and reading its rows into a JsonArray.
 */
package net.velvilia.util.database

import android.database.Cursor
import android.net.Uri
import com.google.gson.JsonArray
import net.velvilia.util.Util
import net.velvilia.util.app.App

class UriQuery(private val uri: Uri) {
    /**
     * Returns the resolver's cursor, or a SafeCursor wrapping null when the resolver returns null
     * or throws, so callers always receive a non-null Cursor.
     */
    fun query(): Cursor {
        // the limit clause is appended to the sort order
        var sortOrder = orderBy
        if (limit != null) {
            sortOrder = if (orderBy != null) orderBy + limit else "" + limit
        }
        try {
            App.contentResolver().query(
                uri,
                projection,
                selection,
                Util.toStringArray(selectionArgs), sortOrder
            )?.let {
                return it
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return SafeCursor(null)
    }

    private val table = ""
    private var projection = arrayOf<String>()
    private var selection: String? = null
    private var selectionArgs = ArrayList<Any>()
    private var orderBy: String? = null
    private var limit: String? = null
    fun orderBy(col: String): UriQuery = orderBy(col, false)
    /**
     * Descending unless asc is true; for example orderBy("date") stores "date DESC ".
     */
    fun orderBy(col: String, asc: Boolean): UriQuery {
        orderBy = col + (if (asc) "" else " DESC ")
        return this
    }

    /**
     * Stores the node's SQL as the selection and appends its arguments, whose order must match the
     * ? placeholders in that SQL.
     */
    fun where(w: WhereNode): UriQuery {
        this.selection = w.toString()
        selectionArgs.addAll(w.args)
        return this
    }

    fun select(vararg cols: String): UriQuery {
        projection = Array(cols.size) { cols[it] }

        return this
    }

    fun queryResult(): CursorResult {
        return CursorResult(query())
    }

    fun toJson(): JsonArray {
        return queryResult().readAllToJsonArray()
    }

    companion object {
        @JvmStatic
        fun of(uri: Uri, vararg cols: String) = UriQuery(uri).select(*cols)
    }
}
