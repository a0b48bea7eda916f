/*
 * Gives each named map its own two-column text table inside one shared database, longmap.db, which
 * the companion opens once.
 */
package net.velvilia.util.database

import android.content.Context
import net.velvilia.util.app.App

class LongMap(name: String) : MapLike<Long> {
    companion object {
        private lateinit var litebase: LiteBase
        private var dbName = "longmap.db"
        private val knownKeys = hashSetOf<String>()

        /**
         * Runs on first use of the companion, so the table creation below always finds litebase
         * set.
         */
        init {
            val db = App.get().openOrCreateDatabase(dbName,
                    Context.MODE_PRIVATE, null)
            litebase = LiteBase(db)
        }

        fun getLiteBase(): LiteBase {
            return litebase
        }
    }

    var tableName: String = name
        private set

    init {
        // Each map keeps its rows in a table of its own name.
        litebase.execSql("CREATE TABLE IF NOT EXISTS $name (key TEXT, value TEXT)")
    }

}
