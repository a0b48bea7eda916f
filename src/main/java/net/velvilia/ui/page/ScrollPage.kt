/*
 * A titled page whose content is a scroll view filling the remaining height, holding one linear
 * layout that subclasses fill through scrollContentView once buildContent has run.
 */
package net.velvilia.ui.page

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.newLinearLayout
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.setWeightFromInt

open class ScrollPage:TitledPage() {

	lateinit var scrollView: ScrollView

	lateinit var scrollContentView: LinearLayout

	override fun buildContent(context: Context, contentView: LinearLayout) {
		scrollView= ScrollView(context)
		contentView.addView(scrollView)
		{
			// Zero height with weight 1 makes the scroll view take the vertical space its siblings
			// leave, so it has a bounded height to scroll within.
			matchWidth().setHeightDp(0).setWeightFromInt(1)
		}
		scrollContentView = newLinearLayout()
		// Wrap height lets the content grow taller than the scroll view and scroll.
		scrollView.addView(scrollContentView, MATCH_PARENT, WRAP_CONTENT)
	}

}
