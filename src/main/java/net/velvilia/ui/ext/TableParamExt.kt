/*
 * Builds layout params for TableLayout children and TableRow cells, each matching parent width and
 * wrapping content height.
 */
package net.velvilia.ui.ext

import android.widget.TableLayout
import android.widget.TableRow

inline fun createTableLayoutParams()= TableLayout.LayoutParams(
        TableLayout.LayoutParams.MATCH_PARENT,
        TableLayout.LayoutParams.WRAP_CONTENT)

inline fun createTableRowParams()= TableRow.LayoutParams(
        TableRow.LayoutParams.MATCH_PARENT,
        TableRow.LayoutParams.WRAP_CONTENT)
