/*
 * Hosts MainPage and reacts to app-wide messages. A not-logged-in or logout message replaces this
 * activity with LoginPage, a lock-open message shows a result toast, and a BLE permission request
 * reruns the permission flow. onCreate checks BLE support, subscribes to those four message ids,
 * then initializes push and registers its client id. onPostCreate requests permissions and checks
 * for updates, and onDestroy disconnects BLE.
 */
package com.pririlio.m

import android.os.Bundle
import com.pririlio.m.bleProtocol.BleAdapter
import com.pririlio.m.bleProtocol.blePermissions
import com.pririlio.m.protocol.Proto
import net.velvilia.getui.GetuiSdk
import net.velvilia.ui.activities.ContainerActivity
import net.velvilia.ui.activities.PageUtil
import net.velvilia.ui.page.BaseFragment
import net.velvilia.util.KUtil
import net.velvilia.util.Msg
import net.velvilia.util.app.OS
import net.velvilia.util.log.logd

class MainActivity : ContainerActivity() {

    override fun createFragment(): BaseFragment? = MainPage()

    override fun onMsg(msg: Msg) {
        when {
            // The login page opens and this activity finishes, so Back does not return to it; once
            // finishing, it has opened the login page already.
            msg.matches(MsgID.notLogin) ||
                msg.matches(MsgID.userLogout) -> if (!isFinishing) {
                PageUtil.startPage(this, LoginPage())
                finish()
            }
            msg.matches(MsgID.lockOpen) ->
                if (msg.flagFirst) showToast(resString(R.string.lock_open_success))
                else showToast(resString(R.string.lock_open_failed))
            msg.matches(MsgID.blePermReq) ->
                reqPerms()
            else -> super.onMsg(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!BleAdapter.checkBleSupport(this)) {
            showToast("此设备不支持低功耗蓝牙")
        } else {
            BleAdapter.enableBluetooth(this)
        }

        watchMsgs(MsgID.lockOpen,
          MsgID.blePermReq,
          MsgID.notLogin,
          MsgID.userLogout)

        logd("初始化个推")
        GetuiSdk.initPush(this)
        // Registration happens only if a client id is already available here. A null id skips it
        // with no retry in this class.
        GetuiSdk.getClientId()?.let { cId ->
            KUtil.runInBackground { Proto.registerCid(cId) }
        }
    }

    override fun onDestroy() {
        // The BLE connection is closed before the base teardown so it does not outlive the
        // activity.
        BleAdapter.disconnect()
        super.onDestroy()
    }

    private fun reqPerms() {
        // Below Marshmallow nothing is requested and Bluetooth is not enabled by this method.
        if (OS.atLeastMarshmallow) {
            askPermissions(blePermissions) { permReq ->
                if (permReq != blePermissions) showToast("您必须赋给应用程序相应权限才能开锁")
                else BleAdapter.enableBluetooth(this)
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        reqPerms()
        VersionUpdater.checkUpdate(this, false)
    }
}
