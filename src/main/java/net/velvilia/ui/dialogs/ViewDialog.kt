/*
 * Base for dialogs built around a view: subclasses implement onConfirm, and the listeners in this
 * package set confirmed and call onDismissed.
 */
package net.velvilia.ui.dialogs

import android.view.View
import net.velvilia.R
import net.velvilia.ui.res.Res

abstract class ViewDialog() {

    private var positiveText = Res.getString(R.string.ok)
    private var negativeText = Res.getString(R.string.cancel)

    internal var confirmed = false

    abstract fun onConfirm(view: View)

    fun onDismissed() {
    }

}
