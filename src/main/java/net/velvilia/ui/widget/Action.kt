/*
 * Models a menu or list action that is identified by its tag and carries display state: label,
 * icons, badge, color, enabled, checked and pinned. Chainable with* setters configure it.
 * Callbacks for update, action and check change are stored as lambdas.
 */
package net.velvilia.ui.widget

import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import net.velvilia.R
import net.velvilia.theme.Colors
import net.velvilia.ui.res.Img
import net.velvilia.util.Util

class Action(val tag: String) {

    companion object {
        /**
         * This empty string is the starting value of description and detail.
         */
        private const val EMPTY = ""
    }

    var isVisible = false
        private set
    /**
     * Unlike the neighbouring flags, isChecked can be set from outside as well as through
     * setChecked.
     */
    var isChecked = false
    var isEnabled = false
        private set

    var isPinned = false
        private set

    var label: String? = null
        private set

    var icon: Drawable? = null
        private set

    var badgeCount: Int = 0
        private set

    var isBold: Boolean = false
        private set

    var isHighlighted: Boolean = false
        private set

    var hint: String? = null
        private set

    var color: Int = Colors.mediumGray
        private set

    var arrowIcon: Drawable? = null
        private set

    var secondaryIcon: Drawable? = null
        private set

    var style: Int = 1
        private set

    var isHidden: Boolean = false
        private set
    private var description = EMPTY

    private var detail = EMPTY

    /**
     * This list is exposed as mutable, so callers add sub-actions directly.
     */
    val subActions: MutableList<Action> = ArrayList()

    init {
        // label is always null here because its initializer runs first, so every new Action starts
        // with its tag as the label.
        if (label == null)
            label = tag
    }

    var onUpdate: (Action) -> Unit = {}

    var onAction: (Action) -> Unit = {}

    var onCheckChanged: (Action) -> Unit = {}
        /**
         * onCheckChanged can only be reassigned inside this class, so outside code can read it but
         * not replace it.
         */
        private set

    fun withIcon(@DrawableRes resId: Int): Action {
        icon = Img.loadResourceDrawable(resId)
        return this
    }

    /**
     * Called with a String argument, this overload is chosen over equals(Any?) and compares the
     * string to the tag.
     */
    fun equals(tag: String): Boolean {
        return this.tag == tag
    }

    fun hasTag(tag: String): Boolean = this.tag == tag

    fun withIconRes(@DrawableRes resId: Int): Action = withIcon(resId)

    fun onClick(onAction: (Action) -> Unit): Action = withOnAction(onAction)

    fun setChecked(): Action {
        isChecked = true
        return this
    }

    fun withEnabled(enabled: Boolean): Action {
        isEnabled = enabled
        return this
    }

    fun equalsLabel(label: String): Boolean {
        return Util.equal(this.label, label)
    }

    fun withIcon(icon: String): Action {
        // The true flag is passed through to Img.loadImage.
        this.icon = Img.loadImage(icon, true)
        return this
    }

    fun withOnAction(onAction: (Action) -> Unit): Action {
        this.onAction = onAction
        return this
    }

    fun withPinned(pinned: Boolean): Action {
        isPinned = pinned

        return this
    }

    fun withLabel(label: String): Action {
        this.label = label
        return this
    }

    fun more(enabled: Boolean = true): Action {
        // more(false) clears the arrow, so a single call can toggle it either way.
        this.arrowIcon = if (enabled)
            Img.loadResourceDrawable(R.drawable.arrow_right)
        else
            null

        return this
    }

    /**
     * Equality and hashCode use only the tag, so two actions with the same tag but different
     * labels or icons are equal and collide in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Action) {
            return tag == other.tag
        }

        return false
    }

    override fun hashCode(): Int {
        return tag.hashCode()
    }
}
