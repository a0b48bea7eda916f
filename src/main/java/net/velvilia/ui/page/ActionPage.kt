/*
 * Builds a scrollable settings-style page. onCreateContent puts a vertical actionLayout inside a
 * ScrollView that fills the rest of the content, and the add methods append rows, spacers and
 * buttons to it in call order. Each row stays bound to its Action through onUpdate, so later
 * changes to the action show on the row. A tap goes first to the action and then to the page's
 * onAction.
 */
package net.velvilia.ui.page

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import net.velvilia.theme.Colors
import net.velvilia.ui.widget.Action

/**
 * A page listing actions as rows (settings style), with extra views and buttons among them. A tap
 * on a row runs the action's onAction, then onAction(action); a pinned action takes no taps.
 */
open class ActionPage : TitledPage() {
    /**
     * Set by onCreateContent. Every add method uses it, so they can only run after the content is
     * built.
     */
    lateinit var actionLayout: LinearLayout
    /**
     * Actions in the order they were added, searched by findAction; entries are never removed.
     */
    private val actions = ArrayList<Action>()

    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        contentView.setBackgroundColor(Colors.ashGray)
        val scroll = ScrollView(context)
        // Height 0 with weight 1 lets the scroll view take all the height left over in
        // contentView.
        contentView.addView(scroll, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        actionLayout = LinearLayout(context)
        actionLayout.orientation = LinearLayout.VERTICAL
        // WRAP_CONTENT height lets actionLayout grow taller than the screen, so the ScrollView has
        // something to scroll.
        scroll.addView(actionLayout, MATCH_PARENT, WRAP_CONTENT)
    }

    /**
     * Converts dp to pixels with the display metrics and truncates the result. For example, 10 dp
     * at density 2.75 is 27.5 px, which becomes 27.
     */
    private fun dp(v: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()

    /**
     * Inserts a caller's view among the rows. index counts every child, spacers and buttons
     * included.
     */
    fun addContentView(view: View, index: Int, params: LinearLayout.LayoutParams) =
        actionLayout.addView(view, index, params)

    fun addAction(label: String): Action {
        val action = Action(label)
        actions.add(action)
        val row = TextView(activity)
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(dp(16), 0, dp(16), 0)
        row.setBackgroundColor(Color.WHITE)
        row.setTextColor(Colors.darkGray)
        row.compoundDrawablePadding = dp(10)
        // Whatever invokes onUpdate passes an action, and this row is rebound from it, so new
        // labels, checks or icons show.
        action.onUpdate = { bindRow(row, it) }
        // shows what the caller sets on the returned action
        row.post { bindRow(row, action) }
        row.setOnClickListener {
            // A pinned action ignores taps. Otherwise the action's own handler runs before the
            // page-wide onAction.
            if (!action.isPinned) {
                action.onAction(action)
                onAction(action)
            }
        }
        // Rows are 48 dp tall. The top margin is 1 px, not 1 dp, so the ashGray background shows
        // as a thin line between the white rows.
        actionLayout.addView(row, LinearLayout.LayoutParams(MATCH_PARENT, dp(48)).apply { topMargin = 1 })
        return action
    }

    private fun bindRow(row: TextView, action: Action) {
        row.text = action.label
        row.isSelected = action.isChecked
        // The icons are sized here because setCompoundDrawables draws them at their bounds: 24 dp
        // on the left and a 16 dp arrow on the right. A null icon leaves that side empty.
        action.icon?.setBounds(0, 0, dp(24), dp(24))
        action.arrowIcon?.setBounds(0, 0, dp(16), dp(16))
        row.setCompoundDrawables(action.icon, null, action.arrowIcon, null)
    }

    /**
     * Returns the first action whose label passes equalsLabel, or null. When labels repeat, the
     * earliest added action wins.
     */
    fun findAction(label: String): Action? = actions.find { it.equalsLabel(label) }

    /** a gap between groups of rows */
    fun addSpacerAction() = actionLayout.addView(View(activity), MATCH_PARENT, dp(20))

    /**
     * The button sits among the rows with 20 dp margins on every side, and block runs on each tap.
     */
    fun addButton(text: String, block: () -> Unit): Button {
        val button = Button(activity)
        button.text = text
        button.setOnClickListener { block() }
        actionLayout.addView(button, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMargins(dp(20), dp(20), dp(20), dp(20))
        })
        return button
    }

    /**
     * Called after the action's own handler for every tap on an unpinned row; it does nothing
     * unless overridden.
     */
    open fun onAction(action: Action) {
    }
}
