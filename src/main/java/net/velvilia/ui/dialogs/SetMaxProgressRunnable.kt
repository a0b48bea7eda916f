/*
 * Runnable that sets the dialog's maximum when a dialog exists.
 */
package net.velvilia.ui.dialogs

/**
 * 设置最大进度可跑
 */
class SetMaxProgressRunnable(private val progressUtil: ProgressUtil, private val max: Long) : Runnable {

    override fun run() {
        if (progressUtil.dialog != null) {
            // toInt keeps only the low 32 bits, so values outside Int range wrap.
            progressUtil.dialog!!.max = max.toInt()
        }
    }
}
