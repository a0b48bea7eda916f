/*
 * Null-tolerant string helpers; take keeps at most maxSize characters, e.g. "abcdef".take(3) is
 * "abc".
 */
package net.velvilia.ext

fun String?.length() = this?.length ?: 0

fun String.take(maxSize: Int): String {
    return when {
        length > maxSize -> substring(0, maxSize)
        else -> this
    }
}

fun String?.isNullOrEmpty(): Boolean {
    return null == this || this.isEmpty()
}

fun String?.isNotEmpty(): Boolean {
    return null != this && this.length > 0
}
