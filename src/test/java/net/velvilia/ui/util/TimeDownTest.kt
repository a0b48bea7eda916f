package net.velvilia.ui.util

import android.app.Application
import android.os.Looper
import android.widget.Button
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeDownTest {
    /**
     * The verify-code button counts down and cannot be tapped until the time is up.
     */
    @Test
    fun buttonCountsDownThenComesBack() {
        val button = Button(RuntimeEnvironment.getApplication())
        button.text = "获取验证码"

        TimeDown.start("13800000000", 3, button)
        assertFalse(button.isEnabled)
        assertEquals("3秒后重发", button.text.toString())
        assertEquals(3, TimeDown.secondsLeft("13800000000"))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("2秒后重发", button.text.toString())
        assertFalse(button.isEnabled)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(button.isEnabled)
        assertEquals("获取验证码", button.text.toString())
        assertEquals(0, TimeDown.secondsLeft("13800000000"))
    }
}
