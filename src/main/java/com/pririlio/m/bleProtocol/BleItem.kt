/*
 * Holds one byte array to be written to a GATT characteristic or descriptor. The secondary
 * constructors choose the target, and write puts the data into that target's value before issuing
 * the matching BluetoothGatt write. onResult is stored for callers, and write never invokes it.
 */
package com.pririlio.m.bleProtocol

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import net.velvilia.util.Hex
import net.velvilia.util.log.klogc

/**
 * 要写入蓝牙设备的一项数据, 写到characteristic或descriptor
 * @param data 待写入的数据
 */
class BleItem(private val data: ByteArray) {
    private var characteristic: BluetoothGattCharacteristic? = null
    private var descriptor: BluetoothGattDescriptor? = null
    // 写入结果回调
    var onResult: (success: Boolean) -> Unit = {}

    constructor(ch: BluetoothGattCharacteristic, data: ByteArray): this(data) {
        this.characteristic = ch
    }

    constructor(desc: BluetoothGattDescriptor, data: ByteArray): this(data) {
        this.descriptor = desc
    }

    /**
     * The characteristic wins when set. With only the primary constructor both targets are null,
     * so write just logs the data.
     */
    fun write(gatt: BluetoothGatt) {
        klogc("写数据:", Hex.bytesToHex(data))
        if (characteristic != null) {
            characteristic?.value = data
            gatt.writeCharacteristic(characteristic!!)
        } else if (descriptor != null) {
            descriptor?.value = data
            gatt.writeDescriptor(descriptor!!)
        }
    }
}
