/*
 * Runs BleAdapter against StandInLock, a simulated lock reached through the shadow Bluetooth
 * adapter, while listening on MsgCenter for lock-open and disconnect messages. A wrong key makes
 * the lock hang up and report a disconnect, and the right key opens it. scanLockState then reports
 * the lock's open or shut state through its callback, before and after the lock is shut.
 */
package com.pririlio.m.bleProtocol

import android.app.Application
import android.os.Looper
import com.pririlio.m.MsgID
import com.pririlio.m.stub.StandInLock
import java.time.Duration
import net.velvilia.util.Msg
import net.velvilia.util.MsgCenter
import net.velvilia.util.MsgListener
import net.velvilia.util.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleAdapterTest {
    private val mac = "A1:B2:C3:D4:E5:F6"
    private val key = ByteArray(16) { (it * 17 + 5).toByte() }
    /**
     * Each message is recorded as its id, first flag and first text, so one string comparison
     * checks all three.
     */
    private val heard = ArrayList<String>()

    /**
     * Advances the main looper by five seconds of virtual time so that delayed Bluetooth callbacks
     * run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    @Test
    fun opensOnlyWithItsKeyThenReportsTheShutLock() {
        val app = RuntimeEnvironment.getApplication()
        App.init(app)
        shadowOf(app).grantPermissions(*blePermissions.toTypedArray())
        val lock = StandInLock(mac, "381726", key).start()
        shadowOf(StandInLock.phone()).setEnabled(true)
        MsgCenter.register(object : MsgListener {
            override fun onMessage(msg: Msg) {
                heard += "${msg.msg} ${msg.flagFirst} ${msg.firstText}"
            }
        }, MsgID.lockOpen, MsgID.disconnected)

        BleAdapter.openLock(mac, "381726", ByteArray(16)) // another key: the lock hangs up
        idle()
        // The disconnect carries a false flag and the lock's address.
        assertEquals(listOf("${MsgID.disconnected} false $mac"), heard)
        assertTrue(lock.isClosed)

        BleAdapter.openLock(mac, "381726", key)
        idle()
        assertEquals("${MsgID.lockOpen} true $mac", heard[1])
        assertFalse(lock.isClosed)

        val states = ArrayList<Boolean>()
        // The callback receives a state object, and only its isClosed value is recorded.
        BleAdapter.scanLockState(mac) { states += it.isClosed }
        idle()
        lock.shut()
        BleAdapter.scanLockState(mac) { states += it.isClosed }
        idle()
        // The first scan sees the lock still open, and the scan after shut sees it closed.
        assertEquals(listOf(false, true), states)
    }
}
