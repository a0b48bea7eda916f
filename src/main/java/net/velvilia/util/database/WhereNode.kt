/*
 * Holds an SQL condition fragment with its positional string arguments; toString yields the bare
 * SQL that UriQuery.where uses as the selection.
 */
package net.velvilia.util.database

class WhereNode(val sql: String) {
    val args = ArrayList<String>()

    fun toArray(): Array<String> {
        return args.toTypedArray()
    }

    override fun toString(): String {
        return sql
    }
}
