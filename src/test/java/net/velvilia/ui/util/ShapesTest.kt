/*
 * Checks that makeRoundEdgeRectDrawable returns a GradientDrawable whose stroke width is the
 * requested 3 converted from dp to pixels.
 */
package net.velvilia.ui.util

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import net.velvilia.ui.ext.dpToPx
import net.velvilia.util.app.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShapesTest {
    @Test
    fun roundEdgeRectDrawsTheGivenStrokeWidth() {
        App.init(RuntimeEnvironment.getApplication())
        val shape = makeRoundEdgeRectDrawable(40, 20, Color.WHITE, 3, Color.GRAY) as GradientDrawable
        // The stroke argument is in dp, so the shadow's pixel width must equal 3.dpToPx().
        assertEquals(3.dpToPx(), shadowOf(shape).strokeWidth)
    }
}
