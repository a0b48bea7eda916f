/*
 * Runs one Bluetooth LE session with a lock. The connection and discovery callbacks are forwarded
 * into this class, which picks the service's read and write characteristics, enables
 * notifications, and then exchanges 16-byte AES-encrypted frames. Every GATT write goes through
 * one queue guarded by a busy flag, so a new write starts only after the previous write callback
 * has removed its item and run its result callback. After the notification descriptor is written,
 * a token query is sent. The token reply triggers time sync, status and info queries and the
 * initial password, each frame carrying the token. Decrypted notifications are routed by their
 * first two bytes to handlers that update the stored LockDev record, show toasts or dispatch Msg
 * events.
 */
package com.pririlio.m.bleProtocol

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import com.pririlio.m.MsgID
import com.pririlio.m.R
import com.pririlio.m.protocol.LockDev
import com.pririlio.m.resString
import net.velvilia.crypt.AES
import net.velvilia.util.DateUtil
import net.velvilia.util.Hex
import net.velvilia.util.KUtil
import net.velvilia.util.Msg
import net.velvilia.util.SyncQueue
import net.velvilia.util.ToastUtil
import net.velvilia.util.app.Lang
import net.velvilia.util.log.logD
import net.velvilia.util.log.logI
import java.util.UUID

/**
 * Per-connection state. The constructor values stay fixed for the session: keyAes encrypts and
 * decrypts every frame, initialPassword is sent once the token reply arrives, and connectTime is
 * handed back by getConnectTime.
 */
class BleGatt(private val gatt: BluetoothGatt,
              private val mac: String,
              private val initialPassword: String,
              private val keyAes: ByteArray,
              private val connectTime: Long) {

    /**
     * Changed through setAuthenticated; the 10-second check scheduled in onTokenResponse
     * disconnects while this is still false.
     */
    private var authenticated = false
    /**
     * True from the moment writeNext takes an item until the matching write callback calls
     * setBusy(false); while it is true, writeNext starts nothing.
     */
    private var busy = false
    /**
     * Four bytes copied from the token reply; until then it is null and sendWithToken leaves
     * filler bytes in those positions.
     */
    private var token: ByteArray? = null
    private var alarm: Boolean? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Filled from the token reply and also copied into the LockDev record.
     */
    private var verMajor = 0
    private var verMinor = 0
    private var readCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Milliseconds writeNext waits before each queued write; service discovery waits twice this
     * after connecting.
     */
    private val delay = 100L
    private var newName: String? = null
    /**
     * Last password accepted by sendPassword; it is stored in LockDev when an open-lock reply
     * reports success.
     */
    private var password: String? = null
    private var newPassword: String? = null
    /**
     * Makes disconnect run its teardown once per instance.
     */
    private var disconnected = false
    private val uuidCcc = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    /**
     * Standard Client Characteristic Configuration descriptor UUID; this field is the one used to
     * find the descriptor on the read characteristic.
     */
    private val descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    private val uuidFfc = UUID.fromString("0000ffc1-0000-1000-8000-00805f9b34fb")
    /**
     * Service whose characteristics are scanned in onServicesDiscovered.
     */
    private val serviceUuid = UUID.fromString("0000ffc0-0000-1000-8000-00805f9b34fb")
    /**
     * Pending GATT operations. The head stays queued while it is written and is removed by the
     * write callbacks, so peek in writeNext and poll in the callbacks see the same item.
     */
    private val queue = SyncQueue<BleItem>()
    /**
     * Picks the CCC value to write. Indication wins when the characteristic supports both; null
     * means neither is supported, which makes onServicesDiscovered disconnect.
     */
    private fun getEnableValue(characteristic: BluetoothGattCharacteristic): ByteArray? {
        return when {
            (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0 -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            else -> null
        }
    }

    private fun handleExtra(gatt: BluetoothGatt, data: ByteArray) {

    }

    private fun writeNext() {
        // The busy check and the busy flag change share this lock, so two threads calling
        // writeNext cannot both start the same head item.
        synchronized(this) {
            if (busy) return
            val item = queue.peek()
            if (item != null) {
                setBusy(true)
                // The write runs on the main thread after the delay; busy is already set, so items
                // added meanwhile wait.
                KUtil.runOnMainDelayed(delay) {
                    val gatt = getGatt()
                    item.write(gatt)
                }
            }
        }
    }

    /**
     * 在调用 BluetoothGatt.discoverServices() 后会调用这个方法
     */
    fun onServicesDiscovered(status: Int) {
        val hasServices = status == BluetoothGatt.GATT_SUCCESS
        logD(mac, "发现服务, onServicesDiscovered:", hasServices)
        if (!hasServices) {
            KUtil.runOnMain { disconnect() }
            return
        }
        val service: BluetoothGattService? = getService()
        // A missing service gives an empty list, which leads to the disconnect below.
        val characteristics = service?.characteristics ?: emptyList()
        readCharacteristic = null
        writeCharacteristic = null
        // The first readable and the first writable characteristic win; one characteristic can
        // fill both roles.
        for (characteristic in characteristics) {
            val prop = characteristic.properties
            if (readCharacteristic == null && (prop and BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                readCharacteristic = characteristic
            }
            if (writeCharacteristic == null && (prop and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                writeCharacteristic = characteristic
            }
        }
        if (writeCharacteristic == null || readCharacteristic == null) {
            logI(mac, "没有找到读或写得characteristic")
            KUtil.runOnMain { disconnect() }
            return
        }
        logI(mac, "")
        // The && stops early, so notification is not enabled on the read characteristic if
        // enabling it on the write characteristic fails.
        val setNotify = gatt.setCharacteristicNotification(writeCharacteristic!!, true) &&
                gatt.setCharacteristicNotification(readCharacteristic!!, true)
        if (!setNotify) {
            logI(mac, "")
            KUtil.runOnMain { disconnect() }
            return
        }
        // With no CCC descriptor the method returns without disconnecting and without starting the
        // token query.
        val descriptor = readCharacteristic?.getDescriptor(descriptorUuid) ?: return
        val enableValue = getEnableValue(readCharacteristic!!)
        if (enableValue == null) {
            logI(mac, "")
            KUtil.runOnMain { disconnect() }
            return
        }
        val item = BleItem(descriptor, enableValue)
        // Descriptor write success starts the handshake with queryToken; failure ends the session.
        item.onResult = { success ->
            logI(mac, "", success)
            if (success) {
                queryToken()
            } else {
                logI(mac, "")
                KUtil.runOnMain {
                    disconnect()
                }
            }
        }
        enqueue(item)
    }

    fun onConnectionStateChange(status: Int, newState: Int) {
        logD(mac, "", status, " Connection State:", newState)
        // Disconnected or disconnecting states end the session whatever the status code is.
        if (newState == BluetoothProfile.STATE_DISCONNECTED || newState == BluetoothProfile.STATE_DISCONNECTING) {
            KUtil.runOnMain { disconnect() }
            return
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTING -> {
                    // ignore
                }
                BluetoothProfile.STATE_CONNECTED -> {
                    notifyConnected()
                    logI(mac, "调用发现服务")
                    // Discovery starts 200 ms after the connected state; if the request cannot be
                    // started, the session is closed.
                    KUtil.runOnMainDelayed(delay * 2) {
                        val discoverServices = gatt.discoverServices()
                        if (!discoverServices) {
                            logD(mac, "发现服务失败")
                            KUtil.runOnMain { disconnect() }
                        }
                    }
                }
            }
        } else {
            // Any non-success status is logged, or shown as a localized toast for congestion, and
            // then the session is closed.
            when (status) {
                BluetoothGatt.GATT_READ_NOT_PERMITTED -> logD(mac, "GATT_READ_NOT_PERMITTED")
                BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> logD(mac, "GATT_WRITE_NOT_PERMITTED")
                BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> logD(mac, "GATT_INSUFFICIENT_AUTHENTICATION")
                BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> logD(mac, "GATT_REQUEST_NOT_SUPPORTED")
                BluetoothGatt.GATT_INVALID_OFFSET -> logD(mac, "GATT_INVALID_OFFSET")
                BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> logD(mac, "GATT_INVALID_ATTRIBUTE_LENGTH")
                BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION -> logD(mac, "GATT_INSUFFICIENT_ENCRYPTION")
                BluetoothGatt.GATT_CONNECTION_CONGESTED -> showToast(when {
                    Lang.isChineseMainland() -> "连接的设备太多"
                    Lang.isChineseOutsideMainland() -> "連接的設備太多"
                    else -> "Too much lock connected"
                })
                BluetoothGatt.GATT_FAILURE -> logD(mac, "GATT_FAILURE")
                else -> logD(mac, "", status)
            }
            KUtil.runOnMain { disconnect() }
        }
    }


    /**
     * 处理token回复，保存token和版本信息
     * @param gatt BluetoothGatt? 蓝牙gatt
     * @param data ByteArray 回复的数据
     */
    fun onTokenResponse(gatt: BluetoothGatt, data: ByteArray) {
        // Reply layout: bytes 3..6 token, 7 chip type, 8 and 9 version, 10 device type, so the
        // frame must hold at least 11 bytes.
        val newToken = byteArrayOf(data[3], data[4], data[5], data[6])
        this.token = newToken
        val chip = data[7]
        verMajor = data[8].toInt()
        verMinor = data[9].toInt()
        val devType = data[10]
        logD(mac, "Token: ", Hex.bytesToHex(newToken))
        logD(mac, "Version: ", verMajor, verMinor)
        logD(mac, "chip:", chip.toInt())
        logD(mac, "devType:", devType.toInt())
        val address = gatt.device.address
        val dev = LockDev.findByAddress(address)
        if (dev != null) {
            dev.chipType = chip.toInt()
            dev.verMajor = verMajor
            dev.verMinor = verMinor
            dev.save()
        }
        // 同步锁端时间
        syncTime()
        queryStatus()
        queryLockInfo()
        // 用初始密码验证
        sendPassword(this.initialPassword)
        // 10秒超时自动断开
        KUtil.runOnMainDelayed(10000) {
            if (!isAuthenticated()) {
                disconnect()
            }
        }
    }


    /**
     * 收到锁端通知的数据
     * @param characteristic BluetoothGattCharacteristic
     */
    fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
        // The value is read from the characteristic on each notification and then decrypted in
        // onReadData.
        val hex = Hex.bytesToHex(characteristic.value)
        logD(mac, "onCharacteristicChanged:", hex, this, "   UUID:", characteristic.uuid)
        val value = characteristic.value
        onReadData(value)
    }

    fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic, status: Int) {
        val success = status == BluetoothGatt.GATT_SUCCESS
        val hex = Hex.bytesToHex(characteristic.value)
        logD(mac, "onCharacteristicWrite:", success, hex)
        // Removes the item writeNext peeked. Busy is cleared before the callback so that writes
        // the callback enqueues are not blocked.
        val item = queue.poll()
        setBusy(false)
        item?.onResult?.invoke(success)
    }

    fun onDescriptorWrite(descriptor: BluetoothGattDescriptor, status: Int) {
        val success = status == BluetoothGatt.GATT_SUCCESS
        logD(mac, "onDescriptorWrite: ", success)
        // Same completion path as characteristic writes; the descriptor write queued in
        // onServicesDiscovered finishes here.
        val item = queue.poll()
        setBusy(false)
        item?.onResult?.invoke(success)
    }

    fun enqueue(item: BleItem) {
        queue.add(item)
        writeNext()
    }

    /**
     * The password must encode to exactly 6 bytes, so a non-ASCII character counts as more than
     * one. The frame is a 3-byte header plus those 6 bytes, 9 in all, and the token goes at
     * indices 9..12.
     */
    fun sendPassword(password: String) {
        logD(mac, "")
        val data = password.toByteArray()
        if (data.size != 6) {
            showToast(resString(R.string.pwd_6_num_must))
            return
        }
        this.password = password
        sendWithToken(byteArrayOf(0x05, 0x01, 0x06) + data)
    }


    fun setAuthenticated(authenticated: Boolean) {
        this.authenticated = authenticated
    }

    /**
     * 加密发送数据
     * @param values 要发送的原始数据
     */
    fun writeEncrypted(values: ByteArray) {
        logD(mac, "Write: ", Hex.bytesToHex(values))
        val encodedValue = AES.instance.encrypt(keyAes, values)
        logD(mac, "Write Encode: ", Hex.bytesToHex(encodedValue))
        writeCharacteristic?.let {
            enqueueWrite(it, encodedValue)
        }
    }

    fun isAuthenticated(): Boolean {
        return authenticated
    }

    /**
     * Returns false in every case; the outcome of the write arrives through the item's callback.
     */
    fun enqueueWrite(c: BluetoothGattCharacteristic, data: ByteArray): Boolean {
        queue.add(BleItem(c, data))
        writeNext()
        return false
    }


    fun getService(): BluetoothGattService? {
        return gatt.getService(serviceUuid)
    }

    fun onPowerResponse(gatt: BluetoothGatt, data: ByteArray) {
        // Byte is signed, so raw values from 128 to 255 read as negative and fail the 0..100 range
        // check, and the stored power is left as it was.
        val power = data[3]
        logD(mac, "", power)
        if (power in 0..100) {
            val address = gatt.device.address
            val dev = LockDev.findByAddress(address)
            if (dev != null) {
                dev.power = power.toInt()
                dev.save()
            }
        }
    }

    fun showToast(msg: String) {
        ToastUtil.show(msg)
    }

    fun setBusy(busy: Boolean) {
        this.busy = busy
        // Clearing busy schedules writeNext on the main thread to start the next queued item.
        if (!this.busy) {
            KUtil.runOnMain {
                writeNext()
            }
        }
    }

    /**
     * Builds a 16-byte frame: the payload first, then filler where index i holds 10+i, then the
     * token written over the four bytes right after the payload. For the 9-byte password frame,
     * indices 9..15 become 19..25, then 9..12 are replaced by the token, leaving 23, 24 and 25.
     * The payload may be at most 12 bytes when a token is present and at most 16 without one;
     * longer input goes past the array bounds.
     */
    fun sendWithToken(data: ByteArray) {
        val response = ByteArray(16)
        val bytes = ByteArray(16) { (10 + it).toByte() }
        var index = 0
        for (i in data.indices) {
            response[index++] = data[i]
        }
        for (i in index..15) {
            response[i] = bytes[i]
        }

        if (token != null) {
            val t = token!!
            index = data.size
            response[index++] = t[0]
            response[index++] = t[1]
            response[index++] = t[2]
            response[index++] = t[3]
            logI(mac, "token is: ", Hex.bytesToHex(t))
        } else {
            logI(mac, "token is NULL")
        }
        writeEncrypted(response)
    }

    /**
     * 发广播通知界面 连接成功了
     */
    fun notifyConnected() {
        logD(mac, "")
        // Dispatches a connected event carrying the MAC address so the interface can react.
        Msg(MsgID.connected).argS(mac).dispatch()
    }

    fun onRenameResponse(gatt: BluetoothGatt, data: ByteArray) {
        val result = data[3]
        logD(mac, "", result)
        // A zero at byte 3 means success. The record is saved even when newName is unset, in which
        // case the name is unchanged.
        if (result == 0.toByte()) {
            showToast(resString(R.string.change_success))
            val address = gatt.device.address
            val dev = LockDev.findByAddress(address)
            if (dev != null) {
                this.newName?.let { dev.name = it }
                dev.save()
            }

        } else {
            showToast(resString(R.string.change_failed))
        }
    }


    fun onReadData(data: ByteArray) {
        // Frames shorter than 16 bytes are ignored; longer ones are cut to their first 16 bytes
        // before decryption.
        if (data.size >= 16) {
            val frame = data.take(16).toByteArray()
            logD(mac, "Read: ", Hex.bytesToHex(frame))
            val decoded = AES.instance.decrypt(keyAes, frame)
            logD(mac, "Read Decode:", Hex.bytesToHex(decoded))
            onData(gatt, decoded)
        }
    }

    fun disconnect() {
        // Once only: the disconnect callback that gatt.disconnect() brings calls this again.
        if (disconnected) return
        disconnected = true
        // The adapter entry is released and pending queue items are dropped before the connection
        // is torn down.
        BleAdapter.release(this)
        queue.clear()
        gatt.disconnect()
        // close runs 100 ms after disconnect rather than right away.
        KUtil.runOnMainDelayed(100) {
            gatt.close()
        }
        Msg(MsgID.disconnected).argS(mac).dispatch()
    }

    /**
     * 处理开锁反馈
     * @param gatt BluetoothGatt?
     * @param data ByteArray
     */
    fun onOpenLockResponse(gatt: BluetoothGatt, data: ByteArray) {
        val result = data[3]
        logD(mac, "", result)
        // On success the lock is stored as open together with the password last sent. The lockOpen
        // event is dispatched for both outcomes, with the success flag and the address.
        val success = result == 0.toByte()
        val address = gatt.device.address
        if (success) {
            val dev = LockDev.findByAddress(address)
            if (dev != null) {
                dev.isLockOpen = true
                if (this.password != null) dev.password = password!!
                dev.save()
            }
        }
        val msg = Msg(MsgID.lockOpen).argB(success)
        msg.argS(address).dispatch()
        // One second after any reply, the session is closed and then marked authenticated.
        KUtil.runOnMainDelayed(1000) {
            disconnect()
            setAuthenticated(true)
        }
    }

    fun onCloseResult(data: ByteArray) {
        // Byte 3 is the result: zero shows the closed toast, anything else the failure toast.
        if (data[3] == 0.toByte())
            showToast(resString(R.string.closed))
        else showToast(resString(R.string.operate_failed))
    }

    /**
     * 查询版本信息
     */
    fun queryToken() {
        // An empty payload, so the frame is filler plus the token if one is already known.
        logI(mac, "query Token")
        sendWithToken(ByteArray(0))
    }

    fun onPasswordResponse(gatt: BluetoothGatt, data: ByteArray) {
        val result = data[3]
        logD(mac, "", result)
        // On success the stored password is replaced only when newPassword is set; the record is
        // saved either way.
        if (result == 0.toByte()) {
            showToast(resString(R.string.pwd_modify_success))
            logD(mac, "")
            val address = gatt.device.address
            val dev = LockDev.findByAddress(address)
            if (dev != null) {
                this.newPassword?.let { dev.password = it }
                dev.save()
            }
        } else {
            showToast(resString(R.string.pwd_modify_failed))
        }
    }

    /**
     * 同步锁端时间
     */
    fun syncTime() {
        logD(mac, "请求同步时间:")
        // Four time bytes follow a 3-byte header, making a 7-byte payload with the token at
        // indices 7..10.
        val time = LockTime.currentBytes()
        logD(mac, "", Hex.bytesToHex(time))
        sendWithToken(byteArrayOf(0x01, 0x01, 0x04, time[0], time[1], time[2], time[3]))
    }

    fun onAlarmResponse(gatt: BluetoothGatt, data: ByteArray) {
        val result = data[3]
        logD(mac, "", result)
        if (result == 0.toByte()) {
            showToast(resString(R.string.set_ok))
            val address = gatt.device.address
            val dev = LockDev.findByAddress(address)
            if (dev != null) {
                // The stored alarm flag changes only when alarm holds a value; the record is saved
                // either way.
                this.alarm?.let { dev.alarm = it }
                dev.save()
            }
        } else {
            showToast(resString(R.string.operate_failed))
        }
    }

    /**
     * 查询设置指令
     */
    fun queryStatus() {
        logD(mac, "")
        // Same empty payload as queryToken, so the frame is the token plus filler.
        sendWithToken(ByteArray(0))
    }

    fun onTimeResponse(gatt: BluetoothGatt, data: ByteArray) {
        if (KUtil.startsWith(data, 0x01, 0x02)) {
            // Bytes 4..7 are decoded by LockTime; the result is only logged.
            val time = LockTime.fromBytes(data[4], data[5], data[6], data[7])
            logD(mac, "", DateUtil.formatDateWithPattern(time, "yyyy-MM-dd HH:mm:ss"))
        }
    }

    /**
     * 查询锁信息
     */
    fun queryLockInfo() {
        logD(mac, "")
        sendWithToken(ByteArray(0))
    }

    fun onModifyKeyResponse(gatt: BluetoothGatt, data: ByteArray) {
        val result = data[3]
        logD(mac, "", result)
        if (result == 0.toByte()) {
            // Only a toast is shown; no stored state changes.
            showToast(resString(R.string.modify_key_ok))
        } else {
            showToast(resString(R.string.modify_key_bad))
        }
    }

    fun getGatt(): BluetoothGatt {
        return gatt
    }

    fun onLockResponse(gatt: BluetoothGatt, data: ByteArray) {
        val result = data[3]
        logD(mac, "", result)
        if (result == 0.toByte()) {
            showToast(resString(R.string.locked4))
        } else {
            logD(mac, "")
        }
        // The lock is stored as closed whatever the result byte says.
        val address = gatt.device.address
        val dev = LockDev.findByAddress(address)
        if (dev != null) {
            dev.isLockOpen = false
            dev.save()
        }
    }

    fun getMac(): String {
        return mac
    }

    /**
     * 解密后的数据
     */
    fun onData(gatt: BluetoothGatt, data: ByteArray) {
        // The first matching branch wins; each protocol reply is chosen by its first two decrypted
        // bytes, for example 0x02 0x02 goes to onTokenResponse.
        when {
            KUtil.startsWith(data, 0x02, 0x02) -> onTokenResponse(gatt, data)
            KUtil.startsWith(data, 0x03, 0x02) -> onPowerResponse(gatt, data)
            KUtil.startsWith(data, 0x04, 0x02) -> onRenameResponse(gatt, data)
            KUtil.startsWith(data, 0x05, 0x02) -> {
                logD(mac, "")
                onOpenLockResponse(gatt, data)
            }
            KUtil.startsWith(data, 0x06, 0x02) -> onPasswordResponse(gatt, data)
            KUtil.startsWith(data, 0x07, 0x02) -> onAlarmResponse(gatt, data)
            KUtil.startsWith(data, 0x08, 0x02) -> onLockResponse(gatt, data)
            KUtil.startsWith(data, 0x01, 0x02) -> onTimeResponse(gatt, data)
            KUtil.startsWith(data, 0x09, 0x02) -> onModifyKeyResponse(gatt, data)
            KUtil.startsWith(KUtil.drop(data, 1)) -> handleExtra(gatt, data)
            KUtil.startsWith(KUtil.drop(data, 1)) -> {
            }
            KUtil.startsWith(data) -> {
            }
            KUtil.startsWith(data) -> {
            }
            KUtil.startsWith(data) -> onCloseResult(data)
        }
    }

    fun getConnectTime(): Long {
        return connectTime
    }
}
