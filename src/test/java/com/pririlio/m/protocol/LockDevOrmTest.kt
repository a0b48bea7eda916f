package com.pririlio.m.protocol

import android.app.Application
import net.velvilia.util.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LockDevOrmTest {
    @Test
    fun savedLockIsFoundByAddressAndUpdatedInPlace() {
        App.init(RuntimeEnvironment.getApplication())
        openDatabase("13800000000")
        LockDev().apply { address = "A1B2C3D4E5F6"; name = "lock-1"; power = 80; isLockOpen = true; verMinor = 3 }.save()

        val found = LockDev.findByAddress("A1B2C3D4E5F6")!!
        assertEquals("lock-1", found.name)
        assertEquals(80, found.power)
        assertTrue(found.isLockOpen)
        assertEquals(3, found.verMinor)

        found.apply { power = 20; isLockOpen = false }.save()
        val again = LockDev().apply { address = "A1B2C3D4E5F6" }.reload()
        assertEquals(20, again.power)
        assertEquals(false, again.isLockOpen)
        assertEquals(1, getCurrentOrm()!!.queryFor(LockDev::class.java).count())
        assertNull(LockDev.findByAddress("000000000000"))
    }
}
