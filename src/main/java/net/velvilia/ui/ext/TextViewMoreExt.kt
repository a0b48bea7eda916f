/*
 * Small builders for text views, edit texts and radio buttons. Each applies settings to the
 * receiver and returns it for chaining. The block forms create the view through the plain factory
 * and then run the caller's block on it.
 */
package net.velvilia.ui.ext

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import net.velvilia.ext.withSize
import net.velvilia.util.HtmlText
import net.velvilia.ui.res.ImageStated
import net.velvilia.ui.res.Res

/**
 * A null text shows as empty, because TextView.setText treats null as an empty string.
 */
fun <T : TextView> T.withText(text: String?): T = apply { this.text = text }

/**
 * Numbers with an optional decimal point, e.g. an amount of money.
 */
fun <T : TextView> T.decimalInput(): T =
    apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL }

/**
 * This is the gravity of the text inside the view, not the view's layout_gravity.
 */
fun <T : TextView> T.gravityCenter(): T = apply { gravity = Gravity.CENTER }

/**
 * newPaddedEditText, then block on it, e.g. to set its text or input type.
 */
fun Context.newPaddedEditText(block: EditText.() -> Unit): EditText = newPaddedEditText().apply(block)

fun Context.newVerticalLinearLayout(block: LinearLayout.() -> Unit): LinearLayout =
    newVerticalLinearLayout().apply(block)

/**
 * An image on the left (leftRes) and, in place of the stock circle, a mark on the right that shows
 * checkedRes while the button is checked and baseRes otherwise.
 */
fun <T : RadioButton> T.leftRadioButton(leftRes: Int, baseRes: Int, checkedRes: Int): T {
    // The stated drawable holds baseRes and, for the checked state, checkedRes, so it follows the
    // button's checked state; withSize(25) sizes it.
    val mark = ImageStated(Res.getDrawableCompat(baseRes))
        .withChecked(Res.getDrawableCompat(checkedRes))
        .build()
        .withSize(25)
    // Clearing buttonDrawable removes the stock circle, so only the right-hand mark shows the
    // state.
    buttonDrawable = null
    // setCompoundDrawables draws each drawable at its existing bounds rather than its intrinsic
    // size, so both are sized with withSize before this call.
    setCompoundDrawables(Res.getDrawableCompat(leftRes).withSize(27), null, mark, null)
    // 15 dp, converted to pixels, between the text and each drawable.
    compoundDrawablePadding = 15.dpToPx
    return this
}

/**
 * Same as htmlText: the text built by block, as HTML.
 */
fun <T : TextView> T.html(block: HtmlText.() -> Unit): T = htmlText(block)
