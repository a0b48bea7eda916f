/*
 * Wraps one SQLiteDatabase and exposes it through IDatabaseExt; the handle comes from a file, from
 * an app-private name, or is passed in directly. Row changes and raw queries go straight to the
 * handle, query() passes the same handle to a Query builder, and runInTransaction runs a block
 * between begin and end. close() closes the shared handle.
 */
package net.velvilia.util.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import net.velvilia.util.app.App
import net.velvilia.util.log.log
import java.io.Closeable
import java.io.File

class LiteBase(private val database: SQLiteDatabase)
    : Closeable, IDatabaseExt {
    /**
     * CREATE_IF_NECESSARY creates an empty database when the file is missing.
     */
    constructor(file: File) : this(SQLiteDatabase.openDatabase(file.absolutePath,
            null, SQLiteDatabase.CREATE_IF_NECESSARY))

    /**
     * Uses the application context, so the database lives in the app's private storage.
     */
    constructor(dbname: String) : this(App.get().openOrCreateDatabase(dbname,
            Context.MODE_PRIVATE, null))

    override fun deleteRows(table: String, whereClause: String?,
                            vararg whereArgs: String) =
            database.delete(table, whereClause, whereArgs)

    override fun updateRows(table: String, values: ContentValues,
                            whereClause: String?, vararg whereArgs: String) =
            database.update(table, values, whereClause, whereArgs)

    override fun replaceRow(table: String, values: ContentValues) =
            database.replace(table, null, values)

    override fun insertRow(table: String, values: ContentValues) =
            database.insert(table, null, values)

    override fun rawQuery(sql: String, vararg args: String): Cursor? {
        return database.rawQuery(sql, args)
    }

    fun getDatabase(): SQLiteDatabase {
        return database
    }

    override fun query(vararg cols: String): Query {
        return Query(database, *cols)
    }

    /**
     * Both are logged first; the args array is then passed as bind values for ? placeholders.
     */
    override fun execSql(sql: String, vararg args: Any) {
        log(sql)
        log(args)
        database.run {
            execSQL(sql, args)
        }
    }

    // Returns false when the block throws; the transaction is then not committed.
    fun runInTransaction(block: (LiteBase) -> Unit): Boolean {
        // Locking this wrapper keeps two runInTransaction calls from interleaving; endTransaction
        // in finally commits only when setTransactionSuccessful was reached.
        synchronized(this) {
            database.beginTransaction()
            try {
                block(this)
                database.setTransactionSuccessful()
                return true
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                database.endTransaction()
            }
        }
        return false
    }

    override fun close() {
        database.close()
    }
}
