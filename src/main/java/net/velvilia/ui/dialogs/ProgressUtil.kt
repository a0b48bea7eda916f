/*
 * Holds the current ProgressDialog. The progress Runnables can read it, but only this class can
 * set it.
 */
package net.velvilia.ui.dialogs

import android.app.ProgressDialog

/**
 * 进度工具类
 */
class ProgressUtil {
    var dialog: ProgressDialog? = null
        private set
}
