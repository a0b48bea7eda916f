/*
 * Declares an internal ImageView subclass that adds no members of its own.
 */
package net.velvilia.ui.widget.recycler

import android.widget.ImageView

internal class ImageItemAction protected constructor() : ImageView(null)
