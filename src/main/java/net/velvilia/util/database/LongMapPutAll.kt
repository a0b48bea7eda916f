/*
 * Writes a batch of Long-keyed entries into a LongMap's table, one insert per entry, with each key
 * stored as decimal text.
 */
package net.velvilia.util.database

internal class LongMapPutAll(val longMap: LongMap,
                             val entries: Map<Long, String>) {
    fun insertEntries(map: LongMap) {
        entries.forEach { (key, value) ->
            LongMap.getLiteBase().insertPairs(
                    longMap.tableName,
                    "key" to (key.toString()),
                    "value" to value
            )
        }
    }

}
