/*
 * Chainable TextView helpers: each one applies a single setting and returns the same receiver
 * through apply, keeping its concrete subtype so calls can be strung together. Size and color
 * presets read their values from TextSize and Colors.
 */
package net.velvilia.ui.ext

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import net.velvilia.ext.colorStateList
import net.velvilia.theme.Colors
import net.velvilia.theme.Space
import net.velvilia.theme.TextSize
import net.velvilia.util.HtmlText
import net.velvilia.util.Util

inline fun <T : TextView> T.applyDefaults() = apply { Util.setupTextView(this) }

/**
 * minWidth takes pixels, so dp passes through dpToPx first.
 */
inline fun <T : TextView> T.minWidthDp(dp: Int) = apply { minWidth = dp.dpToPx }


inline fun <T : TextView> T.textColorWithAlpha(color: Int, alpha: Int) =
        apply { setTextColor(colorStateList(color, alpha)) }

/**
 * Runs block only for the given action code and reports it handled; any other action returns false
 * so default handling goes on. A view holds one such listener, so the last setEditorAction or ime
 * helper call wins.
 */
inline fun <T : TextView> T.setEditorAction(action: Int, crossinline block: TextView.() -> Unit) =
        apply {
            setOnEditorActionListener { view, i, _ ->
                if (i == action) {
                    // A null view skips block, yet the action still counts as handled.
                    if (view != null) block(view)
                    true
                } else false
            }
        }


inline fun <T : TextView> T.textColorStates(ls: ColorStateList) = apply { setTextColor(ls) }


/**
 * Only the left slot is set and the other three are cleared; setCompoundDrawables uses the
 * drawable's own bounds, so d needs bounds already.
 */
inline fun <T : TextView> T.leftImage(d: Drawable, dp: Int = Space.normal()) = apply {
    setCompoundDrawables(d, null, null, null); compoundDrawablePadding = dp.dpToPx
}

inline fun <T : TextView> T.text(value: String?) = apply { text = value }

/**
 * Collects markup through the HtmlText builder block and sets the resulting Spanned text.
 */
inline fun <T : TextView> T.htmlText(block: HtmlText.() -> Unit) = apply {
    val txtHtml = HtmlText().apply { block() }
    text = txtHtml.toSpanned
}

inline fun <T : TextView> T.clickable(clickable: Boolean = true) = apply { isClickable = clickable }

/**
 * Each gravity helper assigns the whole value, so the last one called wins.
 */
inline fun <T : TextView> T.gravityCenterLeft() = apply {
    gravity = Gravity.CENTER_VERTICAL or Gravity
            .LEFT
}

/**
 * The size is in scaled pixels, so it follows the user's font scale setting.
 */
inline fun <T : TextView> T.textSizeSp(sp: Int) = apply {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
}

inline fun <T : TextView> T.rightImage(d: Drawable, dp: Int = Space.normal()) = apply {
    setCompoundDrawables(null, null, d, null); compoundDrawablePadding = dp.dpToPx
}

inline fun <T : TextView> T.text2(value: String?) = apply { text = value }

/**
 * Assigning imeOptions replaces any flags set before, then the Done action is wired to block.
 */
inline fun <T : TextView> T.imeActionDone(crossinline block: TextView.() -> Unit) = apply {
    imeOptions = (EditorInfo.IME_ACTION_DONE)
    setEditorAction(EditorInfo.IME_ACTION_DONE, block)
}

inline fun <T : TextView> T.centerText() = apply {
    this.gravity = Gravity.CENTER_HORIZONTAL or Gravity
            .CENTER_VERTICAL
}

inline fun <T : TextView> T.textSize(sp: Int) = apply { textSizeSp(sp) }

inline fun <T : TextView> T.topImage(d: Drawable, dp: Int = Space.normal()) = apply {
    setCompoundDrawables(null, d, null,
            null); compoundDrawablePadding = dp.dpToPx
}

inline fun <T : TextView> T.text3(value: String?) = apply { text = value }

inline fun <T : TextView> T.imeActionSearch(crossinline block: TextView.() -> Unit) = apply {
    imeOptions = (EditorInfo.IME_ACTION_SEARCH)
    setEditorAction(EditorInfo.IME_ACTION_SEARCH, block)
}

inline fun <T : TextView> T.gravityTopLeft() = apply {
    this.gravity = Gravity.TOP or Gravity
            .LEFT
}

inline fun <T : TextView> T.hint(text: String) = apply { hint = text }

inline fun <T : TextView> T.textColor(color: Int) = apply { setTextColor(color) }

/**
 * Assigning inputType replaces the previous value, so phoneInput and numberInput undo each other
 * and any earlier flags.
 */
inline fun <T : TextView> T.phoneInput() =
        apply { this.inputType = InputType.TYPE_CLASS_PHONE }

inline fun <T : TextView> T.textColorValue(color: Int) = apply { setTextColor(color) }

inline fun <T : TextView> T.numberInput() =
        apply { this.inputType = InputType.TYPE_CLASS_NUMBER }

fun <T:TextView> T.applySmallText() = apply { textSizeSmall() }

fun <T:TextView>  T.applyMediumText() = apply { textSizeMedium() }

fun <T : TextView> T.applyLargeText()= apply{ textSizeLarge()}

fun <T : TextView> T.applyXLargeText() = apply { textSizeXLarge() }

fun <T:TextView> T.textSizeXSmall()= apply{ textSizeSp(TextSize.xSmall())}

fun <T:TextView> T.textSizeSmall() = apply { textSizeSp(TextSize.small()) }

fun <T:TextView> T.textSizeMedium()= apply { textSizeSp(TextSize.medium()) }

fun <T:TextView> T.textSizeLarge() = apply { textSizeSp(TextSize.large()) }

fun <T:TextView> T.textSizeXLarge()= apply { textSizeSp(TextSize.xLarge()) }

fun <T:TextView> T.textColorWhite() = apply { setTextColor(Color.WHITE) }

fun <T:TextView> T.textColorPrimary() = apply { setTextColor(Colors.darkGray) }

fun <T:TextView> T.textColorAccent() = apply { setTextColor(Colors.mediumGray) }

fun <T:TextView> T.textColorSecondary() = apply { setTextColor(Colors.dimGray) }


fun <T : TextView> T.singleLine() = apply {
    setSingleLine(true)
}

fun <T : TextView> T.multiLine() = apply {
    setSingleLine(false)
}

fun <T : TextView> T.ellipsizeEnd() = apply {
    ellipsize = TextUtils.TruncateAt.END
}

/**
 * Marquee scrolling needs single-line mode and a selected or focused view, so pair this with
 * singleLine.
 */
fun <T : TextView> T.ellipsizeMarquee() = apply {
    ellipsize = TextUtils.TruncateAt.MARQUEE
}
