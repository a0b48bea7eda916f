/*
 * Gives Java callers static KUtil.x(...) entry points onto the package's top-level functions;
 * every member except fatal only forwards.
 */
package net.velvilia.util

import net.velvilia.util.log.logMessage

/**
 * KUtil.x(...) 的写法; 实现在同包的顶层函数 (Helpers.kt, Threads.kt).
 */
object KUtil {
  @JvmStatic
  fun runOnMain(callback: () -> Unit) = net.velvilia.util.runOnMain(callback)

  @JvmStatic
  fun runInBackground(callback: () -> Unit) = net.velvilia.util.runInBackground(callback)

  @JvmStatic
  fun runOnMainDelayed(ms: Long, callback: () -> Unit) = net.velvilia.util.runOnMainDelayed(ms, callback)

  /** 后台取完数据后在主线程收尾 */
  @JvmStatic
  fun finish(callback: () -> Unit) = net.velvilia.util.runOnMain(callback)

  @JvmStatic
  fun toast(vararg args: Any?) = net.velvilia.util.toast(*args)

  @JvmStatic
  fun sleep(ms: Int) = net.velvilia.util.sleep(ms)

  @JvmStatic
  fun sleep(ms: Long) = net.velvilia.util.sleep(ms)

  /**
   * Reads the same flag as App.DEBUG, through Util.isDebug, on every call.
   */
  @JvmStatic
  fun isDebug(): Boolean = net.velvilia.util.isDebug

  @JvmStatic
  fun logAndThrow(msg: String) = net.velvilia.util.logAndThrow(msg)

  /** 不可继续的错误: 记下并抛出 */
  @JvmStatic
  fun fatal(msg: String): Nothing {
    // Unlike logAndThrow, this throws in release builds too; the Nothing return type lets Kotlin
    // callers write x ?: KUtil.fatal("...").
    logMessage(msg)
    throw IllegalStateException(msg)
  }

  @JvmStatic
  fun startsWith(data: ByteArray?, vararg bytes: Byte): Boolean = data.startsWith(*bytes)

  @JvmStatic
  fun drop(data: ByteArray?, count: Int): ByteArray = data.drop(count)
}
