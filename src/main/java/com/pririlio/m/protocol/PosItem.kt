/*
 * Mutable holder of a date, a tel string and a latitude/longitude pair, and toString returns JSON.
 */
package com.pririlio.m.protocol

import net.velvilia.util.JsonUtil
import net.velvilia.util.NoProguard

@NoProguard
class PosItem {
    var date: Long = 0
    var tel: String = ""
    var lat: Double = 0.toDouble()
    var lng: Double = 0.toDouble()

    override fun toString(): String {
        return JsonUtil.toJson(this)
    }
}
