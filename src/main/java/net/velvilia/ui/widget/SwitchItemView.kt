/*
 * Shows one centred line of text inside a vertical LinearLayout. The layout's own background,
 * built from white and orange, is visible only through the bottom margin of 3 below the white text
 * view. The text property reads and writes that inner text view.
 */
package net.velvilia.ui.widget

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import net.velvilia.ext.colorDrawable
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.asVertical
import net.velvilia.ui.ext.centerText
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.matchHeight
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.newStyledContextTextView
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.margins
import net.velvilia.ui.ext.text

class SwitchItemView(context: Context) : LinearLayout(context) {
    var textView: TextView

    init {
        // nextId gives each instance its own view id.
        id = nextId()
        asVertical().setBackgroundDrawable(colorDrawable(Color.WHITE, Colors.orange))
        textView = context.newStyledContextTextView()
        textView.setPadding(20.dpToPx(), 10.dpToPx(), 20.dpToPx(), 10.dpToPx())
        textView.centerText().setBackgroundColor(Color.WHITE)
        addView(textView) { matchWidth().matchHeight().margins(0, 0, 0, 3) }
    }

    var text: String
        get() = textView.text.toString()
        set(value) {
            textView.text(value)
        }
}
