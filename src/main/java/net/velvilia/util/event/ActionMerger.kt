/*
 * Coalesces requests into one callback run: with a positive delay, the first request posts the
 * task and later ones are dropped until the task clears the flag; otherwise each request posts the
 * task at once.
 */
package net.velvilia.util.event

import java.util.concurrent.atomic.AtomicBoolean
import net.velvilia.util.TaskUtil

class ActionMerger(private var delay: Int, callback: Runnable) {
    private val running = AtomicBoolean(false)
    private var callback: Runnable? = callback
    fun request() {
        if (delay > 0) {
            val was = running.getAndSet(true)
            if (!was) {
                TaskUtil.postDelayed(delay, task)
            }
        } else {
            TaskUtil.post(task)
        }
    }

    /**
     * The flag is cleared before the callback, so requests made during it schedule another run.
     */
    private val task: Runnable = Runnable {
        running.set(false)
        callback?.run()
    }

}
