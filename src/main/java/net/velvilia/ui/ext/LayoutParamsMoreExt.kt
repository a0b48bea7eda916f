/*
 * Alias extensions for building layout params fluently. Each returns the same params object typed
 * as T so calls can chain, and most delegate to the setters in ParamExt.kt, which convert their
 * numbers with .dp. The reified createParams builds any params class through reflection, using its
 * (width, height) constructor.
 */
package net.velvilia.ui.ext

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

/**
 * Params of the given type, both sizes WRAP_CONTENT, e.g. `createParams<RelativeLayout.LayoutParams>()`.
 */
inline fun <reified T : ViewGroup.LayoutParams> createParams(): T =
    T::class.java.getConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        .newInstance(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

/**
 * Linear params built by f, for a view about to be added to a LinearLayout.
 */
fun createParams(f: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): LinearLayout.LayoutParams =
    buildLinearParams(f)

/**
 * Wrap-content relative params; unlike createWrapLayoutParams(f), the block's result is returned.
 */
inline fun createWrapLayoutParamsWith(f: RelativeLayout.LayoutParams.() -> RelativeLayout.LayoutParams): RelativeLayout.LayoutParams =
    createWrapLayoutParams().f()

/**
 * Margins in dp, left, top, right, bottom.
 */
fun <T : ViewGroup.MarginLayoutParams> T.margins(l: Int, t: Int, r: Int, b: Int): T = setMarginsDp(l, t, r, b)

/**
 * Same as margins. Every side is converted from dp, so margin(0, 8, 0, 8) sets only top and bottom
 * to 8 dp.
 */
fun <T : ViewGroup.MarginLayoutParams> T.margin(l: Int, t: Int, r: Int, b: Int): T = setMarginsDp(l, t, r, b)

/**
 * h dp on the left and right, v dp on the top and bottom.
 */
fun <T : ViewGroup.MarginLayoutParams> T.marginsHV(h: Int, v: Int): T = setMarginsDp(h, v, h, v)

/**
 * w by h dp; h defaults to w, giving a square.
 */
fun <T : ViewGroup.LayoutParams> T.setSize(w: Int, h: Int = w): T = size(w, h)

/**
 * The value goes through size, so it is converted with .dp and used as both width and height.
 */
fun <T : ViewGroup.LayoutParams> T.setSizePx(size: Int): T = size(size)

/**
 * Only the width changes, converted from dp. height below does the same for the height.
 */
fun <T : ViewGroup.LayoutParams> T.width(dp: Int): T = setWidthDp(dp)

fun <T : ViewGroup.LayoutParams> T.height(dp: Int): T = setHeightDp(dp)

/**
 * Full width, the usual start for a row in a vertical layout.
 */
fun <T : ViewGroup.LayoutParams> T.me(): T = matchWidth()

/**
 * Reading this property has a side effect: it sets the height to the preset
 * InputSize.primaryHeight through .dp and returns the same params.
 */
val <T : ViewGroup.LayoutParams> T.primaryHeight: T
    get() = setPrimaryHeight()

/**
 * Same as primaryHeight, but with the secondary preset.
 */
val <T : ViewGroup.LayoutParams> T.secondaryHeight: T
    get() = setSecondaryHeight()

/**
 * weight and weightFromInt are the same call; both pass the Int to setWeightFromInt.
 */
fun <T : LinearLayout.LayoutParams> T.weight(weight: Int): T = setWeightFromInt(weight)

fun <T : LinearLayout.LayoutParams> T.weightFromInt(weight: Int): T = setWeightFromInt(weight)

fun <T : LinearLayout.LayoutParams> T.gravityStart(): T = setGravityStart()

fun <T : LinearLayout.LayoutParams> T.gravityEnd(): T = setGravityEnd()

/**
 * This is the child's own gravity inside its LinearLayout, not the gravity of its content, and it
 * replaces any earlier value.
 */
fun <T : LinearLayout.LayoutParams> T.gravityCenterVertical(): T {
    this.gravity = Gravity.CENTER_VERTICAL
    return this
}
