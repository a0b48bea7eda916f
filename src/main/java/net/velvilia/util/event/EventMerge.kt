/*
 * Funnels content-change notifications and MsgCenter messages through one ActionMerger, so with a
 * positive delay (200 ms by default) a burst yields one flush. A flush hands invoker to
 * TaskUtil.runFore; its foreground step runs onFlushStart and the listener, its background step
 * runs the listener, posts onFlushEnd and fires a MsgCenter message per stored key.
 */
package net.velvilia.util.event

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import net.velvilia.util.BackFore
import net.velvilia.util.Msg
import net.velvilia.util.MsgCenter
import net.velvilia.util.MsgListener
import net.velvilia.util.TaskUtil
import net.velvilia.util.app.App

class EventMerge(delay: Int = 200) {
    private val keys = HashSet<String>()
    private val invoker= object :BackFore{
        override fun onBackground() {
            listener?.onBackground()
            onFlushEnd?.let {
                TaskUtil.post(it)
            }
            for (k in keys) {
                MsgCenter.fire(k)
            }
        }

        override fun onForeground() {
            onFlushStart?.run()
            listener?.onForeground()
        }

    }
    private var onFlushStart: Runnable? = null
    private var onFlushEnd: Runnable? = null
    private var listener: BackFore? = null
    private val flushTask= Runnable{TaskUtil.runFore(invoker)}
    /**
     * Declared after flushTask because property initializers run in order, so flushTask is already
     * set when passed here.
     */
    private val merger = ActionMerger(delay, flushTask)
    private val msgListener = object : MsgListener {
        override fun onMessage(msg: Msg) {
            merger.request()
        }
    }
    /**
     * A Handler on the main looper makes onChange run on the main thread.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            merger.request()
        }
    }

    /**
     * A flush still pending after release finds null callbacks and no keys.
     */
    fun release() {
        keys.clear()
        onFlushStart = null
        onFlushEnd = null
        listener = null
        App.contentResolver().unregisterContentObserver(observer)
        MsgCenter.unregister(msgListener)
    }

    companion object
}
