/*
 * Push receiver that keeps the latest client id and payload in companion fields and registers each
 * new client id with Proto on a background thread. Payloads are logged and parsed as JSON.
 */
package com.pririlio.m

import com.pririlio.m.protocol.Proto
import net.velvilia.ext.JSON
import net.velvilia.ext.getStringOrNull
import net.velvilia.getui.GeTuiReceiver
import net.velvilia.util.KUtil
import net.velvilia.util.log.xlog

class PushMsgReceiver : GeTuiReceiver() {

    override fun onClientId(clientId_: String) {
        setClientId(clientId_)
        xlog.info("推送:ClientID:", clientId_)
        // The id is stored and logged before the background registration starts, so those steps do
        // not wait on the network call.
        KUtil.runInBackground { Proto.registerCid(clientId_) }
    }

    override fun onPayloadReceived(appId: String, taskId: String, msgId: String, msg: String) {
        setLastMsg( msg)

        xlog.info("推送:Msg: ", msgId, msg)

        val json = JSON.parse(msg)
        if (json != null && json.getStringOrNull("type") != null) {

        }
    }

    companion object {

        private var lastMsg: String? = null

        fun setLastMsg(lastMsg_: String?) {
            lastMsg = lastMsg_
        }

        private var clientId: String? = null


        fun setClientId(clientId_: String?) {
            clientId = clientId_
        }
    }
}
