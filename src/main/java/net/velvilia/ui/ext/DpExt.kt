/*
 * Thin wrappers over the Int dpToPx and pxToDp extensions, in property and top-level call forms.
 * dp and dpToPx run the same conversion.
 */
package net.velvilia.ui.ext

/**
 * Property forms of the dp conversions in ContextExt.kt, e.g. `3.dp` or `20.dpToPx`.
 */
val Int.dp: Int
    get() = dpToPx()

val Int.dpToPx: Int
    get() = dpToPx()

val Int.pxToDp: Int
    get() = pxToDp()

/**
 * Call forms that take the dp value as an argument, e.g. `setPadding(dpToPx(10), ...)`.
 */
fun dpToPx(dp: Int): Int = dp.dpToPx()

/**
 * A null value (no stroke, no radius) stays null.
 */
fun dpToPx(dp: Int?): Int? = dp?.dpToPx()
