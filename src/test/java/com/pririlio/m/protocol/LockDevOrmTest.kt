/*
 * Checks LockDev storage. After openDatabase for a phone number, save and findByAddress round-trip
 * a lock's fields, a second save updates the same row, and reload fills a fresh object by its
 * address. The second test feeds BleGatt.onData three success acks for rename, password and alarm
 * changes that the app never sent. It then checks that the stored lock keeps its name, password
 * and alarm.
 */
package com.pririlio.m.protocol

import android.app.Application
import android.bluetooth.BluetoothAdapter
import com.pririlio.m.bleProtocol.BleGatt
import net.velvilia.util.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothGatt

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LockDevOrmTest {
    @Test
    fun savedLockIsFoundByAddressAndUpdatedInPlace() {
        App.init(RuntimeEnvironment.getApplication())
        // The database must be open before any LockDev is saved or looked up.
        openDatabase("13800000000")
        LockDev().apply { address = "A1B2C3D4E5F6"; name = "lock-1"; power = 80; isLockOpen = true; verMinor = 3 }.save()

        val found = LockDev.findByAddress("A1B2C3D4E5F6")!!
        assertEquals("lock-1", found.name)
        assertEquals(80, found.power)
        assertTrue(found.isLockOpen)
        assertEquals(3, found.verMinor)

        // Saving the found object again changes its row rather than adding one, as the count of 1
        // below confirms.
        found.apply { power = 20; isLockOpen = false }.save()
        // A new object carrying only the address is filled from the stored row.
        val again = LockDev().apply { address = "A1B2C3D4E5F6" }.reload()
        assertEquals(20, again.power)
        assertEquals(false, again.isLockOpen)
        assertEquals(1, getCurrentOrm()!!.queryFor(LockDev::class.java).count())
        // An unknown address gives null rather than an empty object.
        assertNull(LockDev.findByAddress("000000000000"))
    }

    @Test
    fun lockAcksOfChangesTheAppNeverAskedForKeepTheStoredLock() {
        App.init(RuntimeEnvironment.getApplication())
        openDatabase("13800000000")
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A1:B2:C3:D4:E5:F6")
        LockDev().apply { address = device.address; name = "lock-1"; password = "381726"; alarm = true }.save()
        // The gatt wraps a shadow BluetoothGatt for the stored lock's address and password.
        val gatt = BleGatt(ShadowBluetoothGatt.newInstance(device), device.address, "381726", ByteArray(16), 1L)
        // rename, password and alarm acks (0x04, 0x06, 0x07), each reporting success
        for (ack in byteArrayOf(0x04, 0x06, 0x07)) gatt.onData(gatt.getGatt(), byteArrayOf(ack, 0x02, 0x01, 0x00))
        val lock = LockDev.findByAddress(device.address)!!
        // Since nothing was asked for, the acks change nothing. alarm is compared as text so that
        // all three values fit in one list.
        assertEquals(listOf("lock-1", "381726", "true"), listOf(lock.name, lock.password, "${lock.alarm}"))
    }
}
