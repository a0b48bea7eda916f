/*
 * Hands out process-wide view ids from one atomic counter and adds small chainable View helpers
 * that change the receiver and return it.
 */
package net.velvilia.ui.ext

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import java.util.concurrent.atomic.AtomicInteger

private val idCounter = AtomicInteger(1)

// Hands out view ids, wrapping back to 1 once past 0x00FFFFFF.
fun nextId(): Int {
    // Returns the value read and stores its successor; a failed compareAndSet means another thread
    // moved the counter, so it rereads and retries.
    while (true) {
        val result = idCounter.get()
        var newValue = result + 1
        if (newValue > 0x00FFFFFF) {
            newValue = 1
        }
        if (idCounter.compareAndSet(result, newValue)) return result
    }
}

fun View.makeClickable(): View {
    isClickable = true
    return this
}

fun <T : View> T.withBackground(d: Drawable): T {
    setBackgroundDrawable(d)
    return this
}

fun <T : View> T.withLayoutParams(f: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): T {
    layoutParams = createParams(f)
    return this
}
