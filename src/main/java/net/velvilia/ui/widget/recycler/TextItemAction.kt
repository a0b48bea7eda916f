/*
 * Declares an internal TextView subclass that adds no members of its own.
 */
package net.velvilia.ui.widget.recycler

import android.widget.TextView

internal class TextItemAction protected constructor() : TextView(null)
