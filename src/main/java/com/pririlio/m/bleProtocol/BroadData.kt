/*
 * Reads fields from a fixed byte layout. Bytes 0–7 form bid as lowercase hex, byte 9 gives power
 * as a signed value, and byte 10 equal to 1 means closed. Arrays shorter than 11 bytes throw on
 * access.
 */
package com.pririlio.m.bleProtocol

import net.velvilia.util.Hex

class BroadData(private val data: ByteArray) {


    val bid: String
        get() = Hex.bytesToHex(data.sliceArray(0..7)).lowercase()

    val power: Int
        get() = data[9].toInt()

    /**
     * 是否合上状态
     */
    val closed: Boolean
        get() = data[10] == 1.toByte()

    val isClosed: Boolean
        get() = closed


    override fun toString(): String {
        return "BraodData bid:$bid  power:$power  closed:$closed"
    }


}
