/*
 * Draws one bar per amplitude from the last list given to updateAmps, spread evenly across the
 * width. Each bar fills the middle half of its slot. Its height is in proportion to the amplitude,
 * capped at maxAmp.
 */
package net.velvilia.ui.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * Draws recording amplitudes as vertical bars centred on the middle line, the newest on the right.
 */
class WaveView(context: Context) : View(context) {
    private val amps = ArrayList<Int>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /**
     * The largest amplitude, drawn at full height.
     */
    var maxAmp = 32767

    fun updateAmps(values: ArrayList<Int>) {
        amps.clear()
        // Copied, so later changes to the caller's list do not reach onDraw.
        amps.addAll(values)
        // Uses postInvalidate, so this may be called off the main thread.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (amps.isEmpty() || width == 0) {
            return
        }
        val barWidth = width.toFloat() / amps.size
        val mid = height / 2f
        for ((i, amp) in amps.withIndex()) {
            // Clamped to maxAmp. With height 200 (mid 100) and amp 16383 against 32767, half is
            // about 50, which gives a bar about 100 px tall.
            val half = mid * minOf(amp, maxAmp) / maxAmp
            val left = i * barWidth
            // The bar spans the middle half of its slot. Width 400 with 10 amps gives slots of 40,
            // so bar 2 runs from 90 to 110.
            canvas.drawRect(left + barWidth / 4, mid - half, left + barWidth * 3 / 4, mid + half, paint)
        }
    }
}
