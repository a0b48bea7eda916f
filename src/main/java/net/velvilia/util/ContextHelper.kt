/*
 * Holds shared main-thread handles and a cached thread pool for background work.
 */
package net.velvilia.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

internal object ContextHelper {

  val handler = Handler(Looper.getMainLooper())
  val mainThread: Thread = Looper.getMainLooper().thread

  /**
   * Pool threads are non-daemon, run one step below normal priority, and report uncaught
   * exceptions to uncaughtException.
   */
  val es: ExecutorService = Executors.newCachedThreadPool(ThreadFactory { runnable ->
    val t = Thread(runnable)
    t.isDaemon = false
    t.priority = Thread.NORM_PRIORITY - 1
    t.setUncaughtExceptionHandler(::uncaughtException)
    t
  })

}
