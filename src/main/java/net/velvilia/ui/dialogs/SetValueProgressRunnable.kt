/*
 * Runnable that sets the dialog's current progress value when a dialog exists.
 */
package net.velvilia.ui.dialogs

/**
 * 设置值进度可跑
 */
class SetValueProgressRunnable(private val progressUtil: ProgressUtil, private val value: Long) : Runnable {

    override fun run() {
        if (progressUtil.dialog != null) {
            // Values beyond the Int range wrap through toInt.
            progressUtil.dialog!!.progress = value.toInt()
        }
    }
}
