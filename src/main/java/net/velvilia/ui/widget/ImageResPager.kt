/*
 * A pager whose pages are image views, one for each data item. Each view shows a drawable resource
 * and stretches it to fill the view with FIT_XY.
 */
package net.velvilia.ui.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import net.velvilia.ui.ext.newImageView

class ImageResPager(context: Context) : BaseViewPager(context) {

    protected fun createImageView(context: Context, position: Int, resId: Int): View {
        val imgView = context.newImageView()
        imgView.scaleType = ImageView.ScaleType.FIT_XY
        imgView.setImageResource(resId)
        return imgView
    }

    override fun createView(context: Context, position: Int, data: Any): View {
        // Each data item must be a boxed Int resource id. Any other type makes the cast throw
        // ClassCastException.
        return createImageView(context, position, data as Int)
    }
}
