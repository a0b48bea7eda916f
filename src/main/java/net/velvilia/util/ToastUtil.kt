/*
 * Null text becomes an empty toast, made with the application context rather than an Activity.
 */
package net.velvilia.util

import android.widget.Toast
import net.velvilia.util.app.App

object ToastUtil {
  /** 任意线程可调; 在主线程显示短提示 */
  @JvmStatic
  fun show(text: String?) {
    runOnMain {
      Toast.makeText(App.context(), text ?: "", Toast.LENGTH_SHORT).show()
    }
  }
}
