/*
 * Makes the app's shared drawables: sized icons, a checkbox state list, rounded rectangles with
 * press and disabled states, an input box with a focus state, and a small dot. Each call builds
 * new drawable objects, so callers can change or size them without affecting other users. The
 * state-based ones use ImageStated, with the normal look added last as the catch-all, so specific
 * states override it.
 */
package net.velvilia.ui.res

import android.graphics.Color
import android.graphics.drawable.Drawable

import net.velvilia.R
import net.velvilia.ext.withSize
import net.velvilia.theme.Colors
import net.velvilia.theme.IconSize
import net.velvilia.theme.InputSize
import net.velvilia.ui.util.RectDrawable
import net.velvilia.ui.util.ShapeUtil
import net.velvilia.ui.widget.EditTextX

object ResConst {
    /**
     * withSize scales the drawable to IconSize.size.
     */
    fun arrowRightIcon(): Drawable {
        return Res.getDrawableCompat(R.drawable.arrow_right).withSize(IconSize.size)
    }

    /**
     * The checked image wins whenever the checked state is set; otherwise the plain checkbox
     * shows. The result is sized to 15.
     */
    fun checkboxDrawable(): Drawable {
        return ImageStated(Res.getDrawableCompat(R.drawable.checkbox))
                .withChecked(Res.getDrawableCompat(R.drawable.checkbox_checked))
                .build()
                .withSize(15)
    }

    fun createPrimaryRect(radius: Int): Drawable {
        return createStateRect(Colors.navy, radius)
    }

    fun createAccentRect(radius: Int): Drawable {
        return createStateRect(Colors.red, radius)
    }

    fun createGrayRect(radius: Int): Drawable {
        return createStateRect(Color.rgb(245, 245, 245), radius)
    }

    /**
     * Whatever color is passed, pressed always shows Colors.orange and the disabled state shows
     * Colors.dividerGray. Pressed is added before disabled, so it takes priority when both states
     * match.
     */
    fun createStateRect(color: Int, radius: Int): Drawable {
        val gradNormal = RectDrawable(color).withCornerRadius(radius).getGradient()
        val gradPressed = RectDrawable(Colors.orange).withCornerRadius(radius).getGradient()
        val gradDisabled = RectDrawable(Colors.dividerGray).withCornerRadius(radius).getGradient()
        return ImageStated(gradNormal)
                .withPressed(gradPressed, true)
                .withEnabled(gradDisabled, false)
                .buildWithBase()
    }

    /**
     * Focus swaps the stroke from width 1 in gray to width 2 in Colors.charcoal, with the same
     * white fill and corner radius.
     */
    fun inputBoxDrawable(): Drawable {
        val gradNormal = RectDrawable(Color.WHITE).withCornerRadius(InputSize.cornerRadius).withStroke(1, Color.GRAY).getGradient()
        val gradFocused = RectDrawable(Color.WHITE).withCornerRadius(InputSize.cornerRadius).withStroke(2, Colors.charcoal).getGradient()
        return ImageStated(gradNormal)
                .withFocused(gradFocused, true)
                .buildWithBase()
    }

    fun orangeDot(): Drawable{
        // An oval of size 10 filled with RGB (255, 128, 0).
        return ShapeUtil.oval(10, Color.rgb(255, 128, 0))
    }

    /**
     * Sized to EditTextX.size() so the icon fits the edit field.
     */
    fun editClearIcon(): Drawable {
        return Res.getDrawable(R.drawable.edit_clear).withSize(EditTextX.size())
    }
}
