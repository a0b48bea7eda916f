/*
 * Converts between dp and pixels by multiplying or dividing by App.d and adding 0.5 before
 * truncation to round; with a factor of 1.5, 3 becomes 5. A null value stays null.
 */
package net.velvilia.ui.ext

import net.velvilia.util.app.App

fun Int.dpToPx(): Int {
    return (this * App.d + 0.5f).toInt()
}

fun Int?.dpToPx(): Int? {
    return this?.dpToPx()
}

fun Int.pxToDp(): Int {
    return (this / App.d + 0.5f).toInt()
}
