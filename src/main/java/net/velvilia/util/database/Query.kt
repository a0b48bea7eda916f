/*
 * Builds SELECT and COUNT statements step by step. from, where and limit set private fields, and
 * each returns this for chaining. fetchCursor, count and exists assemble the SQL text from those
 * fields at the moment they are called. Where arguments collect in whereArgs and are bound to ?
 * placeholders when the SQL runs.
 */
package net.velvilia.util.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import net.velvilia.ext.length

class Query(private val database: SQLiteDatabase,
            vararg cols: String) {

    /**
     * With no columns given, the query selects every column; the columns "a" and "b" give "a,b".
     */
    private val columns: String =
            if (cols.isNotEmpty())
                cols.joinToString(",")
            else "*"

    private val whereArgs = arrayListOf<String>()
    private var tables: String? = null
    private var distinct: Boolean = false
    private var where: String? = null
    private var limit: String? = null
    private var orderBy: String? = null

    private fun runCursor(sql: String, args: Array<out String>): Cursor {
        // A null cursor from rawQuery is replaced, so callers always get a non-null Cursor.
        return database.rawQuery(sql, args) ?: SafeCursor(null)
    }

    private fun runResult(sql: String, args: Array<out String>): CursorResult {
        return CursorResult(database.rawQuery(sql, args))
    }

    private fun buildCountSql(): String {
        var sql = "SELECT COUNT(*) FROM $tables "
        if (where.length > 0) {
            sql += " WHERE $where "
        }
        if (limit.length > 0) {
            sql += limit
        }
        return sql
    }

    fun count(): Int {
        val sql = buildCountSql()
        return runResult(sql, whereArgs.toTypedArray()).readInt(0)
    }

    fun limit(i: Int): Query {
        // A zero or negative value leaves any earlier limit in place.
        if (i > 0) {
            limit = " LIMIT $i "
        }
        return this
    }

    fun where(w: WhereNode): Query {
        where = w.toString()
        // Arguments are appended, so a second where call keeps the earlier values even though it
        // replaces the clause text.
        whereArgs.addAll(w.args)
        return this
    }

    fun from(vararg tables: String): Query {
        this.tables = tables.joinToString(",")
        return this
    }

    fun exists(): Boolean {
        // Sets the limit on this Query itself, so it stays in effect for later fetches.
        limit(1)
        return count() > 0
    }

    /**
     * Executes the built select query.
     *
     * @return Cursor pointing to the set of results.
     */
    fun fetchCursor(): Cursor {
        val sql = buildSelectSql()
        return runCursor(sql,
                whereArgs.toTypedArray())
    }

    fun fetchFirst(): Cursor {
        limit(1)
        return fetchCursor()
    }

    fun buildSelectSql(): String {
        var sql: String
        if (distinct) {
            sql = "SELECT DISTINCT " +
                    columns +
                    " FROM $tables "
        } else {
            sql = "SELECT " +
                    columns +
                    " FROM $tables "
        }
        if (where.length > 0) {
            sql += " WHERE $where "
        }
        if (orderBy.length > 0) {
            sql += " ORDER BY $orderBy "
        }
        if (limit.length > 0) {
            sql += " $limit "
        }

        return sql
    }
}
