package com.pririlio.m.bleProtocol

/**
 * 锁端时间: 4 个字节, 高位在前, 为 1970 年起的秒数
 */
object LockTime {

    fun currentBytes(): ByteArray {
        val seconds = System.currentTimeMillis() / 1000
        return ByteArray(4) { (seconds shr (24 - it * 8)).toByte() }
    }

    /**
     * 返回毫秒时间
     */
    fun fromBytes(b0: Byte, b1: Byte, b2: Byte, b3: Byte): Long {
        val seconds = byteArrayOf(b0, b1, b2, b3).fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) }
        return seconds * 1000
    }
}
