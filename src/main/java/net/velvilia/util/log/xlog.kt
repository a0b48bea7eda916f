/*
 * Every entry point, the top-level aliases included, ends in write. write checks the current level
 * and sends text to android.util.Log under one tag. log, error and klogc also prefix the position
 * of the code that called them.
 */
package net.velvilia.util.log

import android.util.Log
import net.velvilia.util.Util

/**
 * 日志: 各参数用 Util.toText 拼成一行写到 android.util.Log, 低于 level 的不写.
 */
object xlog {
  const val VERBOSE = 0
  const val DEBUG = 1
  const val INFO = 2
  const val WARN = 3
  const val ERROR = 4

  private const val TAG = "xlog"

  /** Java 写法 xlog.logger.debug(...) */
  @JvmField
  val logger = this

  /**
   * Volatile, so a setLevel call on one thread takes effect for writers on other threads.
   */
  @Volatile
  private var level = VERBOSE

  fun setLevel(level: Int) {
    this.level = level
  }

  fun v(vararg args: Any?) = write(VERBOSE, args)
  fun d(vararg args: Any?) = write(DEBUG, args)
  fun debug(vararg args: Any?) = write(DEBUG, args)
  fun info(vararg args: Any?) = write(INFO, args)
  fun w(vararg args: Any?) = write(WARN, args)
  fun log(vararg args: Any?) = write(DEBUG, args, true)

  /** 在 catch 中调用: 记下出错的位置 */
  fun error(vararg args: Any?) = write(ERROR, args, true)

  /** Log 直接写出, 没有缓冲 */
  fun flush() {
    System.out.flush()
  }

  internal fun write(lv: Int, args: Array<out Any?>, withCaller: Boolean = false) {
    // setLevel(WARN) drops v, d and info; any level above ERROR silences everything.
    if (lv < level) return
    val sb = StringBuilder()
    if (withCaller) sb.append(caller()).append(' ')
    for (a in args) sb.append(Util.toText(a))
    val text = sb.toString()
    // Every level above WARN goes to Log.e.
    when (lv) {
      VERBOSE -> Log.v(TAG, text)
      DEBUG -> Log.d(TAG, text)
      INFO -> Log.i(TAG, text)
      WARN -> Log.w(TAG, text)
      else -> Log.e(TAG, text)
    }
  }

  /** 调用日志函数的代码位置 */
  private fun caller(): String {
    // Frames from xlog and from this file's top-level functions are skipped, so the first
    // remaining frame is the code that asked to log, printed for example as
    // MainActivity.onCreate(MainActivity.kt:42).
    val own = setOf(xlog::class.java.name, "net.velvilia.util.log.XlogKt")
    val e = Throwable().stackTrace.firstOrNull { it.className !in own } ?: return ""
    return "${e.className.substringAfterLast('.')}.${e.methodName}(${e.fileName}:${e.lineNumber})"
  }
}

fun log(vararg args: Any?) = xlog.log(*args)
fun logd(vararg args: Any?) = xlog.d(*args)
fun logD(vararg args: Any?) = xlog.d(*args)
fun logDebug(vararg args: Any?) = xlog.d(*args)
fun logI(vararg args: Any?) = xlog.info(*args)
fun logInfo(vararg args: Any?) = xlog.info(*args)
fun String.logInfo() = xlog.info(this)
fun logError(vararg args: Any?) = xlog.error(*args)
/**
 * logMessage writes at warning level, not debug.
 */
fun logMessage(vararg args: Any?) = xlog.w(*args)
fun klog(vararg args: Any?) = xlog.d(*args)
fun klogd(vararg args: Any?) = xlog.d(*args)
fun klogi(vararg args: Any?) = xlog.info(*args)
/** 带调用位置 */
fun klogc(vararg args: Any?) = xlog.write(xlog.DEBUG, args, true)
