package net.velvilia.ui.ext

import android.widget.AbsListView

/**
 * Creates list-item params that fill the parent's width and wrap their height.
 */
fun createListParams(): AbsListView.LayoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
