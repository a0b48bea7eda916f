/*
 * Scans for BLE devices through the adapter's legacy LE scan API, acting as its own scan callback.
 * Each result must pass accepter and a per-address repeat interval before it reaches onFind.
 * startScan resets state, optionally schedules a main-thread timeout, then starts the scan. The
 * scan ends when onFind returns true, when stopScan is called, or when the timeout fires, which
 * also calls onTimeout. stopped and startTime are shared between the scan callback thread and the
 * main thread.
 */
package com.pririlio.m.bleProtocol

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import net.velvilia.util.KUtil
import java.util.Collections

class BleScanner(private val adapter:BluetoothAdapter, private val scanDuration: Int, private val repeatIntervalMs: Long) :
    BluetoothAdapter.LeScanCallback {

    @Volatile var stopped = false
        private set

    var startTime = System.currentTimeMillis()
        private set

    private val lastSeenMap = Collections.synchronizedMap(HashMap<String, Long>())

    /**
     * 过滤扫描到的设备, 返回 false 时忽略该设备
     */
    var accepter: (BluetoothDevice, Int /* rssi*/, ByteArray) -> Boolean = { _, _, _ -> true }

    /**
     * 返回 true 时停止扫描
     */
    var onFind: (BluetoothDevice, Int /* rssi*/, ByteArray) -> Boolean = { _, _, _ -> true }

    var onTimeout: () -> Unit = {}

    private fun isIntervalElapsed(address: String): Boolean {
        return if (repeatIntervalMs <= 0) {
            true
        } else {
            // A missing entry counts as 0, so a device's first sighting always passes. The time is
            // stored on every check, even a failing one, so the gap is measured from the last
            // sighting. With an interval of 1000, sightings at 5000, 5600 and 6500 give pass, fail
            // (600), fail (900).
            val last = lastSeenMap[address] ?: 0
            val now = System.currentTimeMillis()
            lastSeenMap[address] = now
            (now - last) > repeatIntervalMs
        }
    }

    @Suppress("DEPRECATION")
    fun startScan() {
        stopped = false
        startTime = System.currentTimeMillis()
        lastSeenMap.clear()

        if (scanDuration > 0) {
            // Captured so a timeout left over from an earlier scan does nothing once startScan has
            // run again and changed startTime.
            val startedAt = startTime
            KUtil.runOnMainDelayed(scanDuration.toLong()) {
                if (!stopped && startedAt == startTime) {
                    stopScan()
                    onTimeout()
                }
            }
        }

        adapter.startLeScan( this)
    }

    @Suppress("DEPRECATION")
    fun stopScan() {
        this.stopped = true
        lastSeenMap.clear()
        adapter.stopLeScan( this)
    }

    @Suppress("DEPRECATION")
    override fun onLeScan(device: BluetoothDevice?, rssi: Int, bs: ByteArray?) {
        if (device == null || bs == null || stopped) return

        // Because of the short-circuit, the interval is checked and recorded only for devices that
        // accepter lets through.
        val accepted = accepter(device, rssi, bs) && isIntervalElapsed(device.address)
        if (accepted && onFind(device, rssi, bs)) {
            // stopScan is posted to the main thread because onLeScan may arrive on another thread;
            // stopped is set at once so that results arriving before it runs are ignored.
            stopped = true
            KUtil.runOnMain { stopScan() }
        }
    }

}
