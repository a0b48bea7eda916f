/*
 * Styles radio buttons and adds them to radio groups. styleRadioButton replaces the standard radio
 * indicator with compound drawables; addRadioButton builds a button, gives it default params and
 * adds it to the receiver group.
 */
package net.velvilia.ui.ext

import android.widget.RadioButton
import android.widget.RadioGroup
import net.velvilia.ext.withSize
import net.velvilia.ui.res.ImageStated
import net.velvilia.ui.res.Res

inline fun <T : RadioButton> T.styleRadioButton(
        leftRes: Int,
        baseRes: Int,
        pressedRes: Int): T {
    val drawable = ImageStated(Res.getDrawableCompat(baseRes))
        .withPressed(Res.getDrawableCompat(pressedRes))
        .build()
        .withSize(15)
    // Removes the default indicator so only the compound drawables show.
    this.buttonDrawable=null
    this.setCompoundDrawables(
            Res.getDrawableCompat(leftRes).withSize(27),
            null,
            drawable.withSize(25),
            null)
    this.compoundDrawablePadding = 15.dpToPx
    return this@styleRadioButton
}


inline fun <T : RadioGroup> T.addRadioButton(
        title: String,
        block: RadioGroup.LayoutParams.() -> RadioGroup.LayoutParams): RadioButton =
        context.newRadioButton().also {
            it.text = title
            val params = createRadioLayoutParams()
            params.setPrimaryHeight().matchWidth()
            // Runs after the defaults, so the caller's block can override height and width; its
            // return value is discarded.
            params.block()
            addView(it, params)
        }

fun createRadioLayoutParams() = RadioGroup.LayoutParams(
        RadioGroup.LayoutParams.WRAP_CONTENT,
        RadioGroup.LayoutParams.WRAP_CONTENT)
