/*
 * Order record keyed by orderNO. save writes to globalOrm, so it does not depend on which current
 * database is open, and toString returns JSON.
 */
package com.pririlio.m.protocol

import net.velvilia.orm.annotation.PrimaryKey
import net.velvilia.orm.annotation.Table
import net.velvilia.util.JsonUtil

@Table
class OrderInfo {
    @PrimaryKey
    var orderNO: String = ""
    var startTime: Long = 0
    var money: Double = 0.toDouble()
    var status: String = ""
    var tel: String = ""

    fun save() {
        globalOrm.save(this)
    }

    override fun toString(): String {
        return JsonUtil.toJson(this)
    }
}
