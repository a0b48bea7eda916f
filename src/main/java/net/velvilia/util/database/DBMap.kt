/*
 * get, put and toMap all filter by this instance's name, so several DBMaps share one table without
 * seeing each other's keys.
 */
package net.velvilia.util.database

/**
 * 按名字分组的键值表, 存在应用私有的数据库 dbmap.db 里 (每个实例一个连接).
 */
class DBMap(val name: String) {
    /**
     * The database opens on first use, which also creates the table; the (name, key) primary key
     * allows only one row per key within a name.
     */
    private val base: LiteBase by lazy {
        LiteBase(DB_NAME).apply {
            execSql("CREATE TABLE IF NOT EXISTS $TABLE (name TEXT NOT NULL, key TEXT NOT NULL, value TEXT, PRIMARY KEY (name, key))")
        }
    }

    fun get(key: String): String? =
        base.rawQueryResult("SELECT value FROM $TABLE WHERE name=? AND key=?", name, key).readString()

    fun put(key: String, value: String?) {
        base.replaceRow(TABLE, Values("name" to name, "key" to key, "value" to value).toContentValues())
    }

    fun toMap(): Map<String, String?> {
        val map = LinkedHashMap<String, String?>()
        // Rows come back in query order, which LinkedHashMap keeps; use closes the cursor even if
        // reading throws.
        base.rawCursor("SELECT key, value FROM $TABLE WHERE name=?", name).use { c ->
            while (c.moveToNext()) map[c.getString(0)] = c.getString(1)
        }
        return map
    }

    companion object {
        private const val DB_NAME = "dbmap.db"
        private const val TABLE = "dbmap"

        @JvmStatic
        fun named(name: String) = DBMap(name)
    }
}
