/*
 * Implementers supply the seven primitive operations. The default methods only wrap them, so
 * rawCursor and rawQueryResult behave as rawQuery does, with null handling added on top.
 */
package net.velvilia.util.database

import android.content.ContentValues
import android.database.Cursor

/**
 * 数据库的基本操作 (LiteBase 实现), 以及由它们组成的便捷方法.
 */
interface IDatabaseExt {
    fun deleteRows(table: String, whereClause: String?, vararg whereArgs: String): Int
    fun updateRows(table: String, values: ContentValues, whereClause: String?, vararg whereArgs: String): Int
    fun replaceRow(table: String, values: ContentValues): Long
    fun insertRow(table: String, values: ContentValues): Long
    fun rawQuery(sql: String, vararg args: String): Cursor?
    fun query(vararg cols: String): Query
    fun execSql(sql: String, vararg args: Any)

    /** 插入一行, 各列由 列名 to 值 给出 */
    fun insertPairs(table: String, vararg pairs: Pair<String, Any?>): Long =
        insertRow(table, Values(*pairs).toContentValues())

    /** 查询, 不会为 null */
    fun rawCursor(sql: String, vararg args: String): Cursor = rawQuery(sql, *args) ?: SafeCursor(null)

    /**
     * Passes a possibly null cursor on to CursorResult, unlike rawCursor, which replaces null with
     * an empty SafeCursor so callers can loop without a null check.
     */
    fun rawQueryResult(sql: String, vararg args: String): CursorResult = CursorResult(rawQuery(sql, *args))
}
