package net.velvilia.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilTest {
    @Test
    fun comparesVersionStringsByNumericParts() {
        assertTrue(Util.compare("1.2.10", "1.2.9") > 0)
        assertTrue(Util.compare("1.9", "1.10") < 0)
        assertTrue(Util.compare("2.0", "1.9.9") > 0)
        assertEquals(0, Util.compare("1.0", "1.0.0"))
        assertTrue(Util.compare("1.0.1", "1.0") > 0)
    }
}
