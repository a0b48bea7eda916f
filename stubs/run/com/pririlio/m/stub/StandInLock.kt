// Stands in for the bike's Bluetooth LE lock (a device), through Robolectric's Bluetooth shadows.
package com.pririlio.m.stub

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import com.pririlio.m.bleProtocol.BleAdapter
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random
import org.robolectric.Shadows.shadowOf

/**
 * A lock with its MAC (upper case, as the app writes it), 6-character password and 16-byte AES key, the
 * same the stand-in server issues. `start()` switches it on: it advertises every 300 ms and accepts GATT
 * connections; `shut()` is the rider pushing it shut; `stop()` switches it off.
 *
 * The protocol it answers (com.pririlio.m.bleProtocol): every frame is 16 bytes, AES-128/ECB without padding.
 * - Phone to lock, on the write characteristic: cmd, 0x01, length, payload, the session token (4 bytes),
 *   then filler bytes 0x0A + index. Before it has a token the phone sends a frame of filler alone: the token
 *   request. cmd 0x01 sets the clock (4 bytes, seconds), cmd 0x05 opens with the password.
 * - Lock to phone, as a notification: cmd, 0x02, length, data. 0x02 token (token, chip, version major, minor,
 *   device type); 0x01 clock (result, 4 bytes); 0x05 open (result, 0 = opened).
 * - A first frame that is not the token request (another key) drops the connection; later frames with
 *   another token or a command the lock does not know are ignored.
 * - Advertising: flags, then manufacturer data 0xFF 0x01 0x02, the MAC (6 bytes), 0, power, 1 if shut.
 */
class StandInLock(val mac: String, val password: String, private val key: ByteArray) {
    var isClosed = true
        private set
    var power = 90
    private val main = Handler(Looper.getMainLooper())
    private val advertiser = object : Runnable {
        override fun run() {
            advertise()
            main.postDelayed(this, 300)
        }
    }

    fun start(): StandInLock {
        shadowOf(phone().getRemoteDevice(mac)).setGattConnectionInterceptor { Session(it) }
        main.post(advertiser)
        return this
    }

    fun stop() = main.removeCallbacks(advertiser)

    fun shut() {
        isClosed = true
    }

    private fun advertise() {
        val macBytes = mac.split(':').map { it.toInt(16).toByte() }.toByteArray()
        val record = byteArrayOf(2, 1, 6, 12, 0xFF.toByte(), 1, 2) + macBytes +
            byteArrayOf(0, power.toByte(), if (isClosed) 1 else 0)
        val phone = phone()
        for (callback in shadowOf(phone).leScanCallbacks.toList()) {
            callback.onLeScan(phone.getRemoteDevice(mac), -60, record)
        }
    }

    private fun crypt(mode: Int, frame: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/NoPadding").run {
            init(mode, SecretKeySpec(key, "AES"))
            doFinal(frame)
        }

    /** One GATT connection from the phone. */
    private inner class Session(private val gatt: BluetoothGatt) {
        private val shadow = shadowOf(gatt)
        private var token: ByteArray? = null
        private val ccc = BluetoothGattDescriptor(CCC, PERMISSION_READ or PERMISSION_WRITE)
        private val notify = BluetoothGattCharacteristic(NOTIFY, PROPERTY_READ or PROPERTY_NOTIFY, PERMISSION_READ)
        // the phone sets the value it writes on the characteristic; the frame reaches the lock after the write
        private val write = object : BluetoothGattCharacteristic(WRITE, PROPERTY_WRITE, PERMISSION_WRITE) {
            override fun setValue(value: ByteArray?): Boolean {
                value?.copyOf()?.let { main.post { receive(it) } }
                return super.setValue(value)
            }
        }

        init {
            notify.addDescriptor(ccc)
            val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            service.addCharacteristic(notify)
            service.addCharacteristic(write)
            shadow.addDiscoverableService(service)
            shadow.allowCharacteristicNotification(notify)
            shadow.allowCharacteristicNotification(write)
            main.post { shadow.notifyConnection(mac) }
        }

        private fun receive(frame: ByteArray) {
            if (!shadow.isConnected || frame.size != 16) return
            val f = crypt(Cipher.DECRYPT_MODE, frame)
            val t = token
            if (t == null) {
                if (!f.contentEquals(ByteArray(16) { (10 + it).toByte() })) return shadow.notifyDisconnection(mac)
                val issued = Random.nextBytes(4)
                token = issued
                return reply(0x02, issued + byteArrayOf(1, 1, 0, 1))
            }
            val len = f[2].toInt()
            if (f[1] != 1.toByte() || len !in 0..9 || !f.copyOfRange(3 + len, 7 + len).contentEquals(t)) return
            val payload = f.copyOfRange(3, 3 + len)
            when (f[0].toInt()) {
                0x01 -> reply(0x01, byteArrayOf(0) + payload)
                0x05 -> {
                    val right = String(payload) == password
                    if (right) isClosed = false
                    reply(0x05, byteArrayOf(if (right) 0 else 1))
                }
            }
        }

        private fun reply(cmd: Int, data: ByteArray) {
            val f = ByteArray(16)
            f[0] = cmd.toByte()
            f[1] = 2
            f[2] = data.size.toByte()
            data.copyInto(f, 3)
            notify.value = crypt(Cipher.ENCRYPT_MODE, f)
            if (ccc.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                @Suppress("DEPRECATION")
                shadow.gattCallback.onCharacteristicChanged(gatt, notify)
            }
        }
    }

    companion object {
        private val SERVICE = UUID.fromString("0000ffc0-0000-1000-8000-00805f9b34fb")
        private val WRITE = UUID.fromString("0000ffc1-0000-1000-8000-00805f9b34fb")
        private val NOTIFY = UUID.fromString("0000ffc2-0000-1000-8000-00805f9b34fb")
        private val CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** The phone's adapter: the one the app's BleAdapter took (Robolectric makes a new default one per test). */
        fun phone(): BluetoothAdapter =
            BleAdapter::class.java.getDeclaredField("bluetoothAdapter").apply { isAccessible = true }.get(null)
                as BluetoothAdapter
    }
}
