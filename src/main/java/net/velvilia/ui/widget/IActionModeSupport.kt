/*
 * Lets an action panel switch between named modes. enterMode hides and clears the panel, records
 * the name and shows actions; exitMode clears and resets the panel before showing actions.
 */
package net.velvilia.ui.widget

import net.velvilia.util.log.logd

interface IActionModeSupport : IActionPanel {

    fun resetPanel()

    fun hidePanel()

    fun clearPanel()

    fun setModeName(modeName: String)

    fun getModeName(): String

    fun isInMode(modeName: String): Boolean {
        return getModeName() == modeName
    }

    fun exitMode() {
        clearPanel()
        resetPanel()
        showActions()
    }

    fun enterMode(modeName: String) {
        // Asking for the current mode again only logs and returns, so the panel is not hidden or
        // cleared.
        if (isInMode(modeName)) {
            logd("you already in mode $modeName")
            return
        }

        hidePanel()
        clearPanel()
        setModeName(modeName)
        showActions()
    }

}
