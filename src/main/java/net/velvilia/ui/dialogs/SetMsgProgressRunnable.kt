/*
 * Runnable that sets the progress dialog's title, not its message, to the given text when a dialog
 * exists.
 */
package net.velvilia.ui.dialogs

/**
 * 设置消息进度可跑
 */
class SetMsgProgressRunnable(private val progressUtil: ProgressUtil, private val message: String?) : Runnable {

    override fun run() {
        if (progressUtil.dialog != null) {
            progressUtil.dialog!!.setTitle(message)
        }
    }
}
