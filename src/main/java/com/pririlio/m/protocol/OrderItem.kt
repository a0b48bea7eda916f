/*
 * Mutable holder of a date, a minute count and a money amount, which toString prints as JSON.
 */
package com.pririlio.m.protocol

import net.velvilia.util.JsonUtil
import net.velvilia.util.NoProguard

@NoProguard
class OrderItem {
    var date: Long = 0
    var minutes: Int = 0
    var money: Double = 0.toDouble()

    override fun toString(): String {
        return JsonUtil.toJson(this)
    }
}
