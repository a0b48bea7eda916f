/*
 * Checks the launch screen. With no saved rider, AppStart.launch keeps the welcome screen for at
 * least half a second and then reaches the login page in a container activity. Once JobRig.login
 * has saved a rider, the same launch reaches the main page. The second test pauses and resumes the
 * welcome activity and checks that only one next page is ever started.
 */
package com.pririlio.m

import android.os.Looper
import com.pririlio.m.protocol.User
import com.pririlio.m.stub.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartJobTest {
    companion object {
        /**
         * Reading JobRig.server once before the tests makes sure the rig's server exists before
         * any test uses it.
         */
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

    @Test
    fun welcomeResumedAgainOpensTheNextPageOnce() {
        User.clearFile()
        Robolectric.buildActivity(StartActivity::class.java).setup().pause().resume()
        assertNotNull(AppStart.nextStarted())
        // Waiting past the welcome delay and draining the looper lets any second, delayed start
        // happen before the check.
        Thread.sleep(800)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(JobRig.app).nextStartedActivity)
    }
}
