/*
 * Declares a callback interface taking an id and an Intent, plus a private callback registry keyed
 * by int.
 */
package net.velvilia.util.app

import android.content.Intent
import android.util.SparseArray

class NotifyUtil {
  interface NotifyCallback {
    fun onNotify(id: Int, intent: Intent)
  }

  companion object {
    private val callbacks = SparseArray<NotifyCallback>()
  } // Companion
}
