package net.velvilia.ext

/** isNullOrEmpty(s) 的写法 */
fun isNullOrEmpty(s: String?): Boolean = s.isNullOrEmpty()

/** 可空字符串的长度, null 为 0 */
val String?.length: Int
    get() = this?.length ?: 0
