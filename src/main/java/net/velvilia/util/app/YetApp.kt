/*
 * Base Application that applies the library theme, initializes App, and shrinks the text size by
 * one step on HUAWEI devices. It logs foreground and background transitions.
 */
package net.velvilia.util.app

import android.app.Application
import net.velvilia.R
import net.velvilia.theme.TextSize
import net.velvilia.ui.activities.AppVisibleListener
import net.velvilia.util.log.xlog

// base class for the application
open class YetApp : Application(), AppVisibleListener {
  override fun onAppVisible() {
    xlog.d("onEnterForeground")
  }

  override fun onAppHidden() {
    xlog.d("onEnterBackground")
  }

  override fun onCreate() {
    setTheme(R.style.LibTheme)

    super.onCreate()

    App.init(this)

    // OS.isHuawei is computed once when OS first loads.
    if (OS.isHuawei) {
      TextSize.adjust(-1)
    }
  } // onCreate
}
