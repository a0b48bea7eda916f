package com.pririlio.m

import com.pririlio.m.protocol.User
import com.pririlio.m.stub.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { JobRig.server }
    }

    @Test
    fun welcomeThenLoginPageOrMapForALoggedInRider() {
        User.clearFile() // no rider saved by an earlier test
        val t0 = System.currentTimeMillis()
        assertEquals("ContainerActivity / LoginPage", AppStart.pageName(AppStart.launch()))
        assertTrue(System.currentTimeMillis() - t0 >= 500)

        JobRig.login("13800000001")
        assertEquals("MainActivity / MainPage", AppStart.pageName(AppStart.launch()))
    }
}
