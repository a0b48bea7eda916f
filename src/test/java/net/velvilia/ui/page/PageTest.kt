/*
 * Tests the page framework. PageUtil.openPage and pushPage start a ContainerActivity holding the
 * page, which the test builds from the started intent. Closing a page by its back button, popPage
 * or onBackPressed finishes only that page's container. CodePage, an InputPage with a phone field
 * and a verify-code button, checks three things: the button refuses a bad number, it passes a good
 * one to its callback, and after onCodeSent it stays disabled through a sixty-second countdown.
 */
package net.velvilia.ui.page

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import java.time.Duration
import net.velvilia.ui.activities.ContainerActivity
import net.velvilia.ui.activities.PageUtil
import net.velvilia.util.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

class CodePage : InputPage() {
    /**
     * The phone number the code button last asked a code for, or null until a valid request.
     */
    var requested: String? = null

    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        super.onCreateContent(context, contentView)
        addPhoneInput("phone", "手机号", 0)
        // The code button reads the "phone" field and hands its text to this block.
        addVerifyCode("code", "phone") { requested = it }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun init() = App.init(app)

    /** the container activity that the last openPage/pushPage started, created and shown */
    private fun startedContainer(): ContainerActivity {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ContainerActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get()
    }

    /**
     * Walks the view tree depth first and collects every Button.
     */
    private fun buttons(v: View): List<Button> = when (v) {
        is Button -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun pushedPageOpensInItsContainerAndClosingReturns() {
        val first = TitledPage()
        PageUtil.openPage(app, first)
        val firstActivity = startedContainer()
        assertSame(first, firstActivity.page)
        // isShown holds only after the container is set up and the title bar is attached.
        assertTrue(first.titleBar.isShown)

        val second = TitledPage()
        first.pushPage(second)
        val secondActivity = startedContainer()
        assertSame(second, secondActivity.page)
        // the title bar's back closes the pushed page, leaving the first one
        second.titleBar.showBack()
        // The title bar's first child is the back button that showBack made visible.
        second.titleBar.getChildAt(0).performClick()
        assertTrue(secondActivity.isFinishing)
        // Only the pushed page's container closes, and the first one stays open.
        assertFalse(firstActivity.isFinishing)

        val third = TitledPage()
        first.pushPage(third)
        val thirdActivity = startedContainer()
        third.popPage()
        assertTrue(thirdActivity.isFinishing)
        firstActivity.onBackPressed()
        assertTrue(firstActivity.isFinishing)
    }

    @Test
    fun verifyCodeRefusesBadPhoneAndCountsDown() {
        val page = CodePage()
        PageUtil.openPage(app, page)
        startedContainer()
        // The phone field has no button, so the only button in the input layout is the code
        // button.
        val codeButton = buttons(page.inputLayout()).single()
        val looper = shadowOf(Looper.getMainLooper())

        // Ten digits starting with 2 are refused with a toast, and the callback is not called.
        page.setInputText("phone", "2380013800")
        codeButton.performClick()
        looper.idle()
        assertNull(page.requested)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        page.setInputText("phone", "13800138000")
        codeButton.performClick()
        // A valid number reaches the callback at once, without idling.
        assertEquals("13800138000", page.requested)

        page.onCodeSent()
        looper.idle()
        assertFalse(codeButton.isEnabled)
        // The countdown starts at 60 once the code has been sent.
        assertEquals("60秒后重发", codeButton.text.toString())
        // At 59.5 seconds the button is still counting down.
        looper.idleFor(Duration.ofMillis(59_500))
        assertFalse(codeButton.isEnabled)
        // By 61 seconds the countdown has ended and the button is reset.
        looper.idleFor(Duration.ofMillis(1_500))
        assertTrue(codeButton.isEnabled)
        assertEquals("获取验证码", codeButton.text.toString())
    }
}
