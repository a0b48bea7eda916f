/*
 * Chainable setters for ViewGroup.LayoutParams. Each one changes the receiver in place and returns
 * it typed as T, so a chain such as matchWidth().setHeightDp(0) still yields a
 * LinearLayout.LayoutParams. Every numeric setter here converts its argument with .dp, whatever
 * its name says, and the margin setters need MarginLayoutParams.
 */
package net.velvilia.ui.ext

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import net.velvilia.theme.InputSize

/**
 * Fresh params with both sizes WRAP_CONTENT, ready for the chained setters below.
 */
fun createParams(): LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

fun <T : ViewGroup.LayoutParams> T.matchParent(): T {
    this.width = ViewGroup.LayoutParams.MATCH_PARENT
    this.height = ViewGroup.LayoutParams.MATCH_PARENT
    return this
}

/**
 * Only the width changes; the height keeps its current value, which is WRAP_CONTENT for params
 * from createParams().
 */
fun <T : ViewGroup.LayoutParams> T.matchWidth(): T {
    this.width = ViewGroup.LayoutParams.MATCH_PARENT
    return this
}

fun <T : ViewGroup.LayoutParams> T.matchHeight(): T {
    this.height = ViewGroup.LayoutParams.MATCH_PARENT
    return this
}

/**
 * Resets both sizes, for example on params that were set to match earlier.
 */
fun <T : ViewGroup.LayoutParams> T.wrapContent(): T {
    this.height = ViewGroup.LayoutParams.WRAP_CONTENT
    this.width = ViewGroup.LayoutParams.WRAP_CONTENT
    return this
}

fun <T : ViewGroup.LayoutParams> T.wrapHeight(): T {
    this.height = ViewGroup.LayoutParams.WRAP_CONTENT
    return this
}

fun <T : ViewGroup.LayoutParams> T.wrapWidth(): T {
    this.width = ViewGroup.LayoutParams.WRAP_CONTENT
    return this
}

/**
 * h defaults to w, giving a square, e.g. size(40) sets 40 by 40. Both go through .dp.
 */
fun <T : ViewGroup.LayoutParams> T.size(w: Int, h: Int = w): T {
    return this.setWidthPx(w).setHeightPx(h)
}

fun <T : ViewGroup.LayoutParams> T.setWidthPx(px: Int): T {
    // The argument is passed through .dp, just like setWidthDp.
    this.width = px.dp
    return this
}

fun <T : ViewGroup.LayoutParams> T.setHeightPx(px: Int): T {
    this.height = px.dp
    return this
}

/**
 * Same as setWidthDp; both convert the value with .dp.
 */
fun <T : ViewGroup.LayoutParams> T.setWidthDpValue(dpValue: Int): T {
    this.width = dpValue.dp
    return this
}

fun <T : ViewGroup.LayoutParams> T.setHeightDpValue(dpValue: Int): T {
    this.height = dpValue.dp
    return this
}

fun <T : ViewGroup.LayoutParams> T.setWidthDp(dpValue: Int): T {
    this.width = dpValue.dp
    return this
}

fun <T : ViewGroup.LayoutParams> T.setHeightDp(dpValue: Int): T {
    this.height = dpValue.dp
    return this
}

fun <T : ViewGroup.LayoutParams> T.setPrimaryHeight(): T {
    // The preset value goes through .dp as well.
    return setHeightPx(InputSize.primaryHeight)
}

fun <T : ViewGroup.LayoutParams> T.setSecondaryHeight(): T {
    return setHeightPx(InputSize.secondaryHeight)
}

fun <T : ViewGroup.MarginLayoutParams> T.setMarginVertical(top: Int, bottom: Int): T {
    // Left and right margins are kept as they are; only top and bottom change, in dp.
    this.setMargins(this.leftMargin, top.dp, this.rightMargin, bottom.dp)
    return this
}

fun <T : ViewGroup.MarginLayoutParams> T.setMarginHorizontal(left: Int, right: Int): T {
    // start and end map to the left and right margins, not the relative ones.
    this.setMargins(left.dp, this.topMargin, right.dp, this.bottomMargin)
    return this
}

/**
 * All four sides are converted and set together, replacing any earlier margins. For example,
 * setMarginsDp(16, 0, 16, 0) keeps 16 dp on both sides and zeroes the top and bottom.
 */
fun <T : ViewGroup.MarginLayoutParams> T.setMarginsDp(l: Int, t: Int, r: Int, b: Int): T {
    this.setMargins(l.dp, t.dp, r.dp, b.dp)
    return this
}

fun <T : ViewGroup.MarginLayoutParams> T.setMargin(m: Int): T {
    // Converted once and used for all four sides.
    val mh = m.dp
    this.setMargins(mh, mh, mh, mh)
    return this
}

/**
 * Ends a chain. Assigning layoutParams makes the view request a new layout, and the function
 * returns Unit, so nothing can follow it.
 */
fun <T : ViewGroup.LayoutParams> T.setParamsOn(view: View) {
    view.layoutParams = this
}
