package net.velvilia.ui.widget

/**
 * A panel that shows a set of actions (a title bar, a toolbar).
 */
interface IActionPanel {
    /**
     * Shows the actions for the panel's present state.
     */
    fun showActions()
}
