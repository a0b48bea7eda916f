/*
 * A titled page with a weighted scroll view over a vertical linear layout, which subclasses fill
 * by overriding onCreateScrollContent, called at the end of buildContent.
 */
package net.velvilia.ui.page

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import net.velvilia.ui.ext.createParams
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.newVerticalLinearLayout
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.setWeight
import net.velvilia.ui.ext.wrapHeight

open class ScrollTitledFragment : TitledPage() {
	lateinit var scrollView: ScrollView
	lateinit var scrollContentView: LinearLayout

	override fun buildContent(context: Context, contentView: LinearLayout) {
		// Android saves and restores a view's scroll position only when it has an id, so nextId
		// gives the scroll view one.
		scrollView = ScrollView(activity).apply { id = nextId() }
		contentView.addView(scrollView, createParams<LinearLayout.LayoutParams>().matchWidth().setHeightDp(0).setWeight(1f))
		scrollContentView = context.newVerticalLinearLayout()
		scrollView.addView(scrollContentView, createParams<ViewGroup.LayoutParams>().matchWidth().wrapHeight())
		// Called after scrollContentView is attached, so the hook can add children straight to it.
		onCreateScrollContent(activity, scrollContentView)
	}

	open fun onCreateScrollContent(context: Context, scrollContentView: LinearLayout) {

	}

}
