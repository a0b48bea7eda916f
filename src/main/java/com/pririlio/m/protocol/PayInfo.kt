/*
 * Mutable holder of string payment fields, including appid, prepayid, pkg, noncestr, timestamp and
 * sign, which toString returns as JSON.
 */
package com.pririlio.m.protocol

import net.velvilia.util.JsonUtil
import net.velvilia.util.NoProguard

@NoProguard
class PayInfo {
    var appid: String = ""
    var partnerid: String = ""
    var prepayid: String = ""
    var pkg: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""

    override fun toString(): String {
        return JsonUtil.toJson(this)
    }
}
