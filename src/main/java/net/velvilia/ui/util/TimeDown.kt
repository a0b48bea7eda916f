/*
 * Counts a resend delay down on a button. It stores an end time per key and re-posts a one-second
 * tick on the main looper. start() records the end, disables the button and runs the first tick at
 * once. Each tick asks secondsLeft, which derives the time left from the stored end; the last tick
 * clears the key and restores the button. The end times live in a shared map, so secondsLeft still
 * answers for a key whose button is gone.
 */
package net.velvilia.ui.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Button

/**
 * The resend countdown of a verify-code button: while it runs the button is disabled and shows the
 * seconds left; at zero it gets its text back and can be tapped again. The end time is kept per
 * key (the phone number), so a button shown again for the same phone goes on counting.
 */
object TimeDown {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * End times on the elapsedRealtime clock, which changes to the wall clock do not move.
     */
    private val endTimes = HashMap<String, Long>()

    /**
     * Whole seconds left for key, 0 when none runs.
     */
    fun secondsLeft(key: String?): Int {
        val end = endTimes[key ?: ""] ?: return 0
        val left = end - SystemClock.elapsedRealtime()
        // Rounds up: 1500 ms left gives 2, 1000 gives 1 and 1 gives 1, so the button never shows 0
        // while time remains.
        return if (left <= 0) 0 else ((left + 999) / 1000).toInt()
    }

    /**
     * Starts counting seconds down for key and shows it on button. Call on the main thread.
     */
    fun start(key: String?, seconds: Int, button: Button?) {
        // A null key is stored under the empty key, as in secondsLeft and the removal below.
        endTimes[key ?: ""] = SystemClock.elapsedRealtime() + seconds * 1000L
        // Without a button, only the end time is recorded, for later calls to secondsLeft.
        if (button == null) {
            return
        }
        // The text before counting, put back when the count ends.
        val text = button.text
        button.isEnabled = false
        val tick = object : Runnable {
            override fun run() {
                val left = secondsLeft(key)
                if (left > 0) {
                    button.text = "${left}秒后重发"
                    // Next tick in one second. The number shown is worked out again from the end
                    // time, so a late tick does not make the count drift.
                    handler.postDelayed(this, 1000)
                } else {
                    endTimes.remove(key ?: "")
                    button.text = text
                    button.isEnabled = true
                }
            }
        }
        // The first tick runs now, so the count shows without a one-second wait.
        tick.run()
    }
}
