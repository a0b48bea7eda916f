package net.velvilia.orm

import android.content.ContentValues
import android.database.Cursor
import net.velvilia.util.database.LiteBase
import net.velvilia.util.database.Query
import net.velvilia.util.database.WhereNode

/**
 * 对象与表之间的存取 (Orm 实现基本操作).
 */
interface IOrmDatabase {
    fun query(vararg cols: String): Query
    fun getTableInfo(cls: Class<*>): TableInfo
    fun insertValues(table: String, values: ContentValues): Long
    fun replaceValues(table: String, values: ContentValues): Long
    fun update(table: String, values: ContentValues, whereClause: String?, vararg whereArgs: String): Int
    fun deleteRows(table: String, whereClause: String?, vararg whereArgs: String): Int
    fun rawQuery(sql: String, vararg args: String): Cursor?
    fun execSql(sql: String, vararg args: Any)
    fun getDatabase(): LiteBase

    fun queryFor(cls: Class<*>): OrmQuery = OrmQuery(getDatabase(), getTableInfo(cls))

    /** 按主键插入或替换一行; 返回行号, 失败为 -1 */
    fun save(obj: Any): Long {
        val info = getTableInfo(obj.javaClass)
        return replaceValues(info.tableName, ValueTypeUtil.toContentValues(info, obj))
    }
}

internal fun WhereNode.getArgs(): List<String> = args
