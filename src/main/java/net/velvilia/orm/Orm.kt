/*
 * Adapts a LiteBase to the IOrmDatabase interface by forwarding each query, insert, replace,
 * update, delete and raw SQL call to the wrapped database and returning its result unchanged. The
 * username constructor chooses the backing file, and close releases that same database.
 */
package net.velvilia.orm

import android.content.ContentValues
import android.database.Cursor
import java.io.Closeable
import net.velvilia.ext.isNullOrEmpty
import net.velvilia.file.UserFile
import net.velvilia.util.database.LiteBase
import net.velvilia.util.database.Query

class Orm(private val database:LiteBase= LiteBase("")
): Closeable,IOrmDatabase{

    /**
     * A username that isNullOrEmpty reports as empty gets LiteBase(""), matching the primary
     * default; any other name opens orm.db through UserFile.userFile.
     */
    constructor(username:String) :this(
        if(isNullOrEmpty(username)){
            LiteBase("")
        }else{
            LiteBase(UserFile.userFile(username,"orm.db"))
        })

    override fun query(vararg cols: String): Query {
        return database.query(*cols)
    }

    override fun getTableInfo(cls: Class<*>): TableInfo {
        return TableInfo.findOrCreateTable(database,cls)
    }

    override fun insertValues(table: String, values: ContentValues): Long {
        return database.insertRow(table,values)
    }

    override fun replaceValues(table: String, values: ContentValues): Long {
        return database.replaceRow(table,values)
    }

    override fun update(table: String, values: ContentValues, whereClause: String?, vararg whereArgs: String): Int {
        return database.updateRows(table,values,whereClause,*whereArgs)
    }

    override fun deleteRows(table: String, whereClause: String?, vararg whereArgs: String): Int {
        return database.deleteRows(table,whereClause,*whereArgs)
    }

    override fun rawQuery(sql: String, vararg args: String): Cursor? {
        return database.rawQuery(sql,*args)
    }

    override fun execSql(sql: String, vararg args: Any) {
        database.execSql(sql,*args)
    }

    override fun getDatabase(): LiteBase {
        return database
    }

    /**
     * Builds a query for cls, matches the primary key column against pk with a limit of 1, and
     * returns the filled object, or null when no row matches or loading fails.
     */
    fun <T> findByPk(cls:Class<T>,pk:String):T?{
        return queryFor(cls).wherePk(pk).findOne()
    }

    override fun close() {
        database.close()
    }
}
