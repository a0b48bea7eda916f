/*
 * Thread helpers that join Helpers.kt in KUtils: posting to the main thread through
 * ContextHelper.handler, background work on ContextHelper.es, a debug-only main-thread check, and
 * run-once by key.
 */
@file:JvmName("KUtils")
@file:JvmMultifileClass

package net.velvilia.util

import net.velvilia.util.app.App
import net.velvilia.util.log.xlog

/**
 * 集合记录使用
 */
private val executedKeys = HashSet<String>()


fun runOnMainDelayed(ms: Long, callback: () -> Unit) {
  ContextHelper.handler.postDelayed(Runnable(callback), ms);
}

fun runOnMain(callback: () -> Unit) {
  ContextHelper.handler.post(callback);
}

fun debugMustInMainThread(msg: String = "必须在主线程调用") {
  if (App.debug && (!isMainThread())) {
    logAndThrow(msg);
  }
}

fun isMainThread(): Boolean {
  return Thread.currentThread() == ContextHelper.mainThread
}

// Executed Key保持



/**
 * 执行一次回调,同名跳过
 * @param key String
 * @param block Function0<Unit?>
 */
fun runOnce(key: String, block: () -> Unit) {

  // Only the check-and-add is locked and block runs outside the lock; of concurrent callers with
  // the same key exactly one runs it, and the key stays taken for the life of the process even if
  // block throws.
  synchronized(executedKeys) {
    if (executedKeys.contains(key)) {
      return;
    }
    executedKeys.add(key)
  }
  block();
}

/**
 * 后台线程未捕获异常时打印并退出进程
 * @param t Thread
 * @param e Throwable
 */
internal fun uncaughtException(t: Thread, e: Throwable) {
  e.printStackTrace();
  xlog.log();
  xlog.flush();
  System.exit(-1);
}

fun runInBackground(callback: () -> Unit) {
  ContextHelper.es.submit(Runnable(callback));
}
