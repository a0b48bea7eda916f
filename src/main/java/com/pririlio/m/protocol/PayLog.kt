/*
 * Mutable record of a dated payment entry with string money and order fields, and toString returns
 * JSON.
 */
package com.pririlio.m.protocol

import net.velvilia.util.JsonUtil
import net.velvilia.util.NoProguard

@NoProguard
class PayLog {
    var date: Long = 0
    var source: String = ""
    var type: String = ""
    var money: String = ""
    var order: String = ""

    /**
     * True only when source is empty, whatever type holds.
     */
    val fromWeixin: Boolean
        get() = source.length == 0

    override fun toString(): String {
        return JsonUtil.toJson(this)
    }
}
