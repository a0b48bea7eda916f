/*
 * Plain mutable holder of start and end times, price, balance, a paid flag and a remark.
 */
package com.pririlio.m.protocol

class BookInfo {
    var startTime: Long = 0
    var endTime: Long = 0
    var price: Double = 0.toDouble()
    var balance: Double = 0.toDouble()
    var paid: Boolean = false
    var remark: String = ""
}
