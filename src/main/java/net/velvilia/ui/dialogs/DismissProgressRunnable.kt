/*
 * Runnable that dismisses the ProgressUtil's dialog if one is set and does nothing otherwise.
 */
package net.velvilia.ui.dialogs

/**
 * 去除进度可跑
 */
class DismissProgressRunnable(private val progressUtil: ProgressUtil) : Runnable {

    override fun run() {
        if (progressUtil.dialog != null) {
            progressUtil.dialog!!.dismiss()
        }
    }
}
