/*
 * Holds a bike's coordinates, id, url, qrcode and address as mutable fields, and toString renders
 * the whole object as JSON through JsonUtil.
 */
package com.pririlio.m.protocol

import net.velvilia.util.JsonUtil
import net.velvilia.util.NoProguard

@NoProguard
class BikePos {
    var lat: Double = 0.toDouble()
    var lng: Double = 0.toDouble()
    var id: String = ""
    var url: String = ""
    //自行车编号
    var qrcode: String = ""
    var address: String = ""

    override fun toString(): String {
        return JsonUtil.toJson(this)
    }
}
