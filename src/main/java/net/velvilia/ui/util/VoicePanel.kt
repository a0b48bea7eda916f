/*
 * Receives amplitude lists from the AMR recorder callback and forwards them to a WaveView.
 */
package net.velvilia.ui.util

import net.velvilia.util.AmrRecord

class VoicePanel : AmrRecord.AMRRecordCallback {
    /**
     * This must be assigned before the first onAmplitudes call, or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var waveView: WaveView

    override fun onAmplitudes(amps: ArrayList<Int>) {
        waveView.updateAmps(amps)
    }

    interface VoicePanelCallback {
    }

    companion object {
        private val hintText = "手指上滑, 取消发送"
        private val emptyText = ""

        /**
         * Thirty seconds, expressed in milliseconds.
         */
        private val timeoutMs = 30 * 1000
    }
}
