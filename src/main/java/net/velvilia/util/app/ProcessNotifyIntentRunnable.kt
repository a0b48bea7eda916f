/*
 * A Runnable that, when run, hands one stored id and Intent to a NotifyCallback.
 */
package net.velvilia.util.app

import android.content.Intent

private class ProcessNotifyIntentRunnable
  (
  private val callback: NotifyUtil.NotifyCallback,
  private val id: Int,
  private val intent: Intent,
) : Runnable {

  override fun run() {
    callback.onNotify(id, intent)
  }
}
