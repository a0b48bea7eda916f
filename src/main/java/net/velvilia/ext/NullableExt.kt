package net.velvilia.ext

/** isNullOrEmpty(s) 的写法 */
fun isNullOrEmpty(s: String?): Boolean = s.isNullOrEmpty()

/** 可空字符串的长度, null 为 0 */
val String?.length: Int
    get() = this?.length ?: 0

/** length(s) 的写法, null 为 0 */
fun length(s: String?): Int = s?.length ?: 0

/** 前 n 个字符; 不足 n 个时为 null */
fun take(s: String?, n: Int): String? = if (s != null && s.length >= n) s.substring(0, n) else null
