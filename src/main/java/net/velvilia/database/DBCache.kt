/*
 * Holds a DBMap store named "dbcache", hour and day lengths in seconds, and the field names key,
 * body and expire.
 */
package net.velvilia.database

import net.velvilia.util.database.DBMap

/**
 * DB Cache
 */
object DBCache {
    private val HOUR_SECONDS: Int = 60 * 60
    private val DAY_SECONDS: Int = HOUR_SECONDS * 24
    private val db: DBMap

    init {
        db = DBMap("dbcache")
    }

    private val KEY: String = "key"
    private val BODY: String = "body"
    private val EXPIRE: String = "expire"
}
