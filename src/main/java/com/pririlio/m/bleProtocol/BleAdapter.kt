/*
 * Manages Bluetooth LE access to a lock from one shared object: it reports adapter support and
 * power state, checks permissions, scans for a lock's advertisement by MAC address and opens a
 * GATT connection to it. openLock checks permissions and adapter state, then doOpen scans and,
 * once a matching advertisement is found, schedules connect on the main thread after delayMillis.
 * connect, release and disconnect share bleGatt and connectTime, and release compares connectTime
 * against a gatt's own time to tell a stale connection from the current one. scanLockState runs a
 * separate scan and passes the advertisement bytes from index 5 onward to the caller as BroadData.
 */
package com.pririlio.m.bleProtocol

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.pririlio.m.MsgID
import com.pririlio.m.R
import com.pririlio.m.resString
import net.velvilia.util.KUtil
import net.velvilia.util.Msg
import net.velvilia.util.TaskUtil
import net.velvilia.util.app.App
import net.velvilia.util.app.OS
import net.velvilia.util.log.klogc
import net.velvilia.util.log.klogd
import net.velvilia.util.log.klogi

object BleAdapter {
    val delayMillis = 100L // 扫描到设备后连接前, 以及蓝牙正在开启时开始扫描前的延迟
    private val requestEnableCode = 123  // 随便定一个请求码
    private val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    private val bluetoothManager: BluetoothManager? = App.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
    private var connectTime = 0L // 以连接时建立的毫秒时间为id, 唯一标识一次连接, 可用来标识需要操作的gatt对象
    var bleGatt: BleGatt? = null
        private set

    fun release(gatt: BleGatt){
        // Clears state only when the gatt's connect time equals the current connectTime, so a gatt
        // from an earlier connect leaves a newer connection in place.
        if (gatt.getConnectTime() == connectTime){
            bleGatt = null
            connectTime = 0L
        }
    }
    /**
     * Calls KUtil.fatal when not on the main thread. Any existing bleGatt is disconnected and
     * dropped first, so at most one BleGatt is held at a time. With no adapter, or when
     * getRemoteDevice returns null, nothing new is stored.
     */
    fun connect(address: String, pwd: String, key: ByteArray) {
        if (!TaskUtil.isMainThread()) {
            KUtil.fatal("必须在主线程中调用connect方法")
        }
        if (bleGatt != null){
            klogi("已经存在连接了:$address")
            bleGatt?.disconnect()
            bleGatt = null
        }

        bluetoothAdapter?.let {
            val device = it.getRemoteDevice(address)
            if (device == null) return
            val bleGattInner = device.connectGatt(App.getContext(), false, MyGattCallback())
            // connectTime is read after connectGatt returns and becomes the id given to BleGatt.
            // For example, connects at 1000 and then 1500 leave connectTime at 1500, so releasing
            // the first gatt (1000) keeps the second.
            connectTime = System.currentTimeMillis()
            bleGatt = BleGatt(bleGattInner, address, pwd, key, connectTime)
        }
    }

    /**
     * The scanner accepts only advertisements from mac that pass isLockPacket. A match schedules
     * connect after delayMillis (100 ms) on the main thread. A timeout only shows a toast.
     */
    private fun doOpen(adapter: BluetoothAdapter, mac: String, pwd: String, aesKey: ByteArray) {
        val scanner = BleScanner(adapter, 10000, 2000)
        scanner.accepter = { device, _, data ->
            device.address == mac && isLockPacket(data)
        }
        scanner.onTimeout = {
            KUtil.toast("扫描超时")
        }
        scanner.onFind = { device, _, data ->
            klogd("扫描到:", device.name, mac)
            KUtil.runOnMainDelayed(delayMillis) { //connect必须在主线程中调用
                klogc("连接", mac)
                connect(mac, pwd, aesKey)
            }
            true
        }
        scanner.startScan()
    }

    /**
     * 解析出是不是锁发出的广播
     */
    private fun isLockPacket(bs: ByteArray?): Boolean {
        // Null data, or data shorter than 16 bytes, is rejected, which also keeps indices 4 to 6
        // in range. Otherwise bytes 4, 5 and 6 must equal the fixed values.
        if (bs == null || bs.size < 16) return false
        return bs[4] == 0xFF.toByte() && bs[5] == 0x01.toByte() && bs[6] == 0x02.toByte()
    }

    /**
     * 扫描锁的广播, 从第5字节起解析出锁的开关状态
     */
    fun scanLockState(mac: String, block: (state: BroadData) -> Unit){
        klogc("查找锁的开关状态: ", mac)
        // With no adapter nothing is scanned and block is never called.
        bluetoothAdapter?.let {
            val scanner = BleScanner(it, 10000, 2000)
            scanner.accepter = { device, _, data ->
                device.address == mac && isLockPacket(data)
            }
            // The accepter guarantees at least 16 bytes, so the slice from index 5 to the end
            // holds at least 11. For example, a 20-byte packet yields 15 bytes.
            scanner.onFind = { _, _, data ->
                val packet = BroadData(data.sliceArray((5..data.size-1)))
                klogc("找到了锁 ", mac, " 已关闭? ", packet.isClosed)
                block(packet)
                true
            }
            scanner.onTimeout = {
                klogc("未扫描到锁, 请确认在自行车旁")
                KUtil.toast("未扫描到锁, 请确认在自行车旁")
            }
            scanner.startScan()
        }
    }

    /**
     * 確認手機系統支持BLE
     */
    fun checkBleSupport(context: Activity): Boolean {
        // Returns true only when the BLE feature is reported and a default adapter exists. Each
        // failing case shows its own string resource.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            KUtil.toast(resString(R.string.ble_not_support2))
        } else if (bluetoothAdapter == null) {
            KUtil.toast(resString(R.string.ble_not_support))
        } else {
            return true
        }
        return false
    }

    /**
     * 打开蓝牙, 不能直接打开时请求用户允许
     */
    fun enableBluetooth(context: Activity) {
        // Does nothing without an adapter. If the adapter still reports disabled right after
        // enable(), the user is asked through ACTION_REQUEST_ENABLE tagged with requestEnableCode,
        // so the activity result can be matched by that code.
        bluetoothAdapter?.run {
            if (!isEnabled) enable()
            if (!isEnabled) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                context.startActivityForResult(enableBtIntent, requestEnableCode)
            }
        }
    }

    fun openLock(mac: String, pwd: String, aesKey: ByteArray) {
        // On Marshmallow and later, if any of blePermissions is missing the method stops here. It
        // posts blePermReq so that a receiver of that message can request them.
        if (OS.atLeastMarshmallow && !hasAllPermissions(blePermissions)){
            KUtil.toast("需要蓝牙和位置授权")
            Msg(MsgID.blePermReq).dispatch()
            return
        }

        // Continues only when the adapter is enabled or turning on.
        if(!isBluetoothEnabled() && !isTurningOn()){
            KUtil.toast("蓝牙不可用")
            KUtil.toast(resString(R.string.ble_not_open))
            return
        }

        if(isBluetoothOff() || isTurningOff()) {
            KUtil.toast("蓝牙已关闭")
            return
        }

        bluetoothAdapter?.let {
            if (isBluetoothOn()) {
                klogc("蓝牙已经开启")
                klogc("开始扫描")
                doOpen(it, mac, pwd, aesKey)
            } else if (isTurningOn()) {
                klogc("蓝牙正在开启")
                KUtil.runOnMainDelayed(delayMillis) {
                    klogc("开始扫描")
                    doOpen(it, mac, pwd, aesKey)
                }
            }
        }
    }

    /**
     * 是否有BLE硬件并且打开了
     */
    fun isBluetoothEnabled(): Boolean{
        // A null adapter counts as disabled. The state checks below also return false without an
        // adapter, because null never equals a state constant.
        return bluetoothAdapter?.isEnabled ?: false
    }

    /**
     * 是否开启了BLE
     */
    fun isBluetoothOn(): Boolean{
        return bluetoothAdapter?.state == BluetoothAdapter.STATE_ON
    }

    /**
     * 是否正在打开BLE
     */
    fun isTurningOn(): Boolean{
        return bluetoothAdapter?.state == BluetoothAdapter.STATE_TURNING_ON
    }

    /**
     * 是否关闭了BLE
     */
    fun isBluetoothOff(): Boolean{
        return bluetoothAdapter?.state == BluetoothAdapter.STATE_OFF
    }

    /**
     * 是否正在关闭BLE
     */
    fun isTurningOff(): Boolean {
        return bluetoothAdapter?.state == BluetoothAdapter.STATE_TURNING_OFF
    }

    /**
     * 主动断开连接
     */
    fun disconnect(){
        // Unlike release, this clears the state whatever connection is current.
        bleGatt?.disconnect()
        bleGatt = null
        connectTime = 0L
    }
}
