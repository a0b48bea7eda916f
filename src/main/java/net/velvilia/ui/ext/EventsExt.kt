/*
 * Sets a click listener whose lambda receives the view typed as its own class, then returns the
 * view for chaining.
 */
package net.velvilia.ui.ext

import android.view.View

inline infix fun <T : View> T.setOnClick(noinline block: (v: T) -> Unit): T {
    setOnClickListener { block.invoke(it as T) }
    return this
}
