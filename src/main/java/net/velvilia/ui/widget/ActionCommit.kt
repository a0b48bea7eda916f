/*
 * Wraps an Action as a no-argument function that hands the action to its own onUpdate callback
 * when invoked.
 */
package net.velvilia.ui.widget

class ActionCommit(internal val action: Action) : () -> Unit {
    override fun invoke() {
        action.onUpdate(action)
    }
}
