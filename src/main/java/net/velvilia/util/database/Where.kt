/*
 * Extension builders that produce WhereNode fragments with ? placeholders and their string
 * arguments, which and can combine.
 */
package net.velvilia.util.database

fun isNull(column:String)=WhereNode("${column} IS NULL")

fun String.equalTo(value: Number) = equalTo(value.toString())
/**
 * A null value yields IS NULL with no argument, since = NULL never matches in SQL.
 */
fun String.equalTo(value: String?): WhereNode{
    if (value != null) {
        val n = WhereNode("${this}=?")
        n.args.add(value)
        return n
    } else {
       return isNull(this)
    }
}
/**
 * Both sides are parenthesized to keep precedence; for example a=? and b>=? give (a=?) AND (b>=?),
 * with args left then right.
 */
fun WhereNode.and(item: WhereNode)=WhereNode("(${this.sql}) AND (${item.sql})").apply{
    args.addAll(this@and.args)
    args.addAll(item.args)
}

fun String.greaterOrEqual(v: Number): WhereNode = greaterOrEqual(v.toString())
fun String.greaterOrEqual(v: String) = WhereNode("$this>=?").apply {
    args.add(v)
}
