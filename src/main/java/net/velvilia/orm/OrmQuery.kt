/*
 * Builds a single-table SELECT or COUNT statement step by step and runs it against a LiteBase.
 * where, limit and the id helpers change this instance and return it for chaining. The SQL is put
 * together only when selectCursor, count, exists or a find method runs, and the collected
 * arguments are turned into strings and bound in order.
 */
package net.velvilia.orm

import android.database.Cursor
import java.lang.reflect.Constructor
import net.velvilia.ext.length
import net.velvilia.util.Util
import net.velvilia.util.database.LiteBase
import net.velvilia.util.database.WhereNode
import net.velvilia.util.database.equalTo

class OrmQuery (private val db: LiteBase,private val tableInfo:TableInfo){
    private val argList= ArrayList<Any>()
    private var whereClause: String? = null
    private var orderBy: String? = null
    private var limitClause: String? = null

    constructor(lb:LiteBase,cls:Class<*>):this(lb,TableInfo.findOrCreateTable(lb,cls))

    /**
     * A value of zero or below keeps any earlier limit; for example, limit(1) stores " LIMIT 1 ",
     * which stays on this instance for later calls.
     */
    fun limit(i:Int): OrmQuery {
        if(i>0){
            limitClause=" LIMIT $i "
        }
        return this
    }

    private fun buildCountSql(): String {
        var sql = " SELECT COUNT(*) FROM ${tableInfo.tableName} "
        if (whereClause.length > 0) {
            sql += " WHERE $whereClause "
        }
        if (limitClause.length > 0) {
            sql += " $limitClause "
        }
        return sql
    }

    private fun buildSelectSql(): String {
        var sql = " SELECT * FROM ${tableInfo.tableName} "
        if (whereClause.length > 0) {
            sql += " WHERE $whereClause "
        }
        if (orderBy.length > 0) {
            sql += " ORDER BY $orderBy "
        }
        if (limitClause.length > 0) {
            sql += " $limitClause "
        }
        return sql
    }

    fun <T> findOne():T?{
        // The table class must have a public no-argument constructor; getConstructor throws before
        // any query runs if it has none.
        val c:Constructor<*> = tableInfo.tableClass.getConstructor()
        return fetchFirst { c.newInstance() as T }
    }

    // Fills the object made by block from the first matching row
    fun <T> fetchFirst(block:()->T):T?{
        limit(1)
        val c = selectCursor()
        try {
            if(c.moveToNext()){
                val obj = block()
                TableInfo.loadFromCursor(tableInfo,c,obj)
                return obj
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }finally {
            c.close()
        }
        return null
    }

    fun whereId(v:Long):OrmQuery{
        limit(1)
        return where(equalTo(tableInfo.primaryKeyColumn,v))
    }

    fun wherePk(pkValue:String):OrmQuery{
        limit(1)
        return where(equalTo(tableInfo.primaryKeyColumn,pkValue))
    }

    fun where(w: WhereNode):OrmQuery{
        // Replaces any earlier clause text with the string form of w, while its arguments are
        // added after those already collected.
        this.whereClause=""+w
        this.argList.addAll(w.getArgs())
        return this
    }

    fun selectCursor(): Cursor {
        val sql = buildSelectSql()
        val args=Util.toStringArray(argList)
        return db.rawCursor(sql,*args)
    }

    fun exists(): Boolean{
        limit(1)
        return count()>0
    }

    fun count(): Int {
            val sql = buildCountSql()
        val args=Util.toStringArray(argList)
        return db.rawQueryResult(sql, *args).intValue(0)
    }
}
