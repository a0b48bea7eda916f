/*
 * Bit-flag helpers, e.g. 6 hasBits 2 is true and 6 clearBits 2 is 4.
 */
package net.velvilia.ext

fun Int.hasBits(it: Int) = (this and it) != 0

infix fun Int.clearBits(it: Int) = this and it.inv()
