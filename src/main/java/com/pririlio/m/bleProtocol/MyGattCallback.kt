/*
 * Routes platform GATT callbacks to the single BleGatt held in BleAdapter.bleGatt, whichever
 * connection raised them. Characteristic changes and writes, connection state changes, descriptor
 * writes and service discovery are passed on with their arguments. If bleGatt is null, every
 * callback is dropped.
 */
package com.pririlio.m.bleProtocol

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import net.velvilia.util.log.log

class MyGattCallback : BluetoothGattCallback() {

    @Suppress("UNUSED_PARAMETER")
    fun findGatt(gatt: BluetoothGatt): BleGatt? {
        return BleAdapter.bleGatt
    }

    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        findGatt(gatt)?.onCharacteristicChanged(characteristic)
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        val found = (findGatt(gatt) != null)
        if (!found) return
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        findGatt(gatt)?.onCharacteristicWrite(characteristic, status)
    }

    @SuppressLint("MissingPermission")
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        // Logs the address, status and new state before the lookup, so a change is recorded even
        // when no BleGatt is found.
        log("BLE连接状态改变: ", gatt.device.address, status, newState)
        findGatt(gatt)?.let {
            log("找到了对应的连接")
            it.onConnectionStateChange(status, newState)
        }
    }

    override fun onDescriptorRead(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int
    ) {
        val found = (findGatt(gatt) != null)
        if (!found) return
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int
    ) {
        findGatt(gatt)?.onDescriptorWrite(descriptor, status)
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        findGatt(gatt)?.onServicesDiscovered(status)
    }

}
