/*
 * Adapts a (Switch, Boolean) lambda to the compound-button checked listener. The cast throws if
 * the button is null or is not a Switch, so attach it only to Switch widgets.
 */
package net.velvilia.ui.ext

import android.widget.CompoundButton
import android.widget.Switch

private class CheckedChangeListener(private val function: (Switch, Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        function.invoke(button as Switch, checked)
    }

}
