/*
 * Prefix-call forms of the String extension builders, for Java callers and for places that need a
 * plain function reference.
 */
package net.velvilia.util.database

/** equalTo(column, value) 的写法 */
fun equalTo(column: String, value: String?): WhereNode = column.equalTo(value)

fun equalTo(column: String, value: Number): WhereNode = column.equalTo(value)

fun greaterOrEqual(column: String, value: Number): WhereNode = column.greaterOrEqual(value)
