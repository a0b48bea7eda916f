/*
 * Routes a row action to onAction together with that row's item; the index must be in range,
 * because getItem indexes the list directly.
 */
package net.velvilia.ui.widget.listview

/**
 * A TypedAdapter whose rows carry actions (buttons in the row): a row's action view calls
 * performAction, which reaches onAction with the row's item.
 */
abstract class ActionAdapter<T> : TypedAdapter<T>() {
    fun performAction(index: Int, action: Int) {
        onAction(index, action, getItem(index))
    }

    protected open fun onAction(index: Int, action: Int, item: T) {}
}
