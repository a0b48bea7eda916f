/*
 * Tests the login page and the ways a session ends, working through the page's fields and buttons
 * or through Proto directly. Each test checks the toasts, the logged-in user and which activity
 * the app starts next. press finds buttons by label under the activity's decor view and can wait
 * for the toast that follows. Tests that end a live session watch MainActivity finish and the
 * login page open, read from Robolectric's record of started activities. The server is started
 * once per class, so Proto sees its address.
 */
package com.pririlio.m

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import com.pririlio.m.protocol.Proto
import com.pririlio.m.protocol.User
import com.pririlio.m.stub.AppStart
import java.time.Duration
import net.velvilia.ui.activities.ContainerActivity
import net.velvilia.ui.page.WebPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    companion object {
        /**
         * Starts the server before any test reaches Proto.
         */
        @BeforeClass @JvmStatic
        fun server() { JobRig.server }
    }

    private val app = RuntimeEnvironment.getApplication()

    /** Presses the page's button [label] and waits for the toast it leads to. */
    private fun press(page: LoginPage, label: String, toast: String? = null) {
        // Matches only Buttons whose text equals the label; first throws if none is found.
        JobRig.views(page.activity.window.decorView).first { it is Button && it.text == label }.performClick()
        if (toast != null) JobRig.waitFor { ShadowToast.getTextOfLatestToast() == toast }
    }

    @Test
    fun logInWithTheCodeTheServerSent() {
        val page = JobRig.open(LoginPage())
        val activity = page.activity
        page.setInputText("phone", "13800000002")
        // A valid phone gets a code; the button then counts down, and its text ends with the
        // resend suffix.
        press(page, "获取验证码", "验证码已发送")
        JobRig.waitFor { JobRig.views(activity.window.decorView).any { it is Button && it.text.endsWith("秒后重发") } }
        // The code typed is the one the server last issued for this phone.
        page.setInputText("reg.code", JobRig.server.lastCode("13800000002"))
        // The agreement link opens a WebPage at Proto.userHelpUrl. It is taken from the started
        // list here, so the next intent after login is MainActivity.
        JobRig.click(activity.window.decorView, "用户协议")
        assertEquals(Proto.userHelpUrl, JobRig.startedPage<WebPage>().url)
        press(page, "登录")
        assertEquals(MainActivity::class.java.name, JobRig.nextIntent().component!!.className)
        assertEquals("13800000002", User.getLoggedInUser()!!.tel)
    }

    @Test
    fun badPhoneShortOrWrongCodeAndUntickedAgreementAreRefused() {
        // Clears any saved rider, so the final null check covers only this test.
        User.clearFile()
        val page = JobRig.open(LoginPage())
        val activity = page.activity
        // A seven-digit phone fails the format check before any code check.
        page.setInputText("phone", "1380000")
        press(page, "登录", "手机号格式不正确")
        page.setInputText("phone", "13800000003")
        // A three-digit code is refused as if none were given.
        page.setInputText("reg.code", "123")
        press(page, "登录", "请输入验证码")
        page.setInputText("reg.code", "0000")
        press(page, "登录", "登录失败") // a wrong code: the server's word, then the page's
        // showedToast matches any toast shown in this test, so the server's message is found even
        // though a later toast replaced it.
        assertTrue(ShadowToast.showedToast("验证码错误"))
        // With the agreement unticked, the login is refused even though the other fields are
        // valid.
        page.checkBox.isChecked = false
        press(page, "登录", "你必须同意用户协议才能继续")
        assertNull(User.getLoggedInUser())
    }

    @Test
    fun anExpiredSessionLogsOutAndOpensTheLoginPage() {
        JobRig.login("13800000004")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Replaces the saved token with one the server does not know, so the next request meets an
        // expired session.
        User.loadUser()!!.apply { token = "expired" }.save()
        // A user-info request with that token logs the rider out, finishes MainActivity and opens
        // the login page.
        Proto.userInfo()
        JobRig.waitFor { main.isFinishing }
        assertNull(User.getLoggedInUser())
        assertTrue(JobRig.startedPage<net.velvilia.ui.page.BaseFragment>() is LoginPage)
    }

    @Test
    fun aRequestFindingNoRiderOpensTheLoginPage() {
        JobRig.login("13800000007")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With the saved user removed, the next request finds no rider.
        User.clearFile()
        Proto.userInfo()
        JobRig.waitFor { main.isFinishing }
        Proto.userInfo() // one more request before the activity is gone: no second login page
        shadowOf(Looper.getMainLooper()).idle()
        // generateSequence stops at the first null, so this drains every started activity and
        // keeps only the container ones; exactly one login page must be among them.
        val pages = generateSequence { shadowOf(app).nextStartedActivity }
            .filter { it.component?.className == ContainerActivity::class.java.name }.toList()
        assertEquals(1, pages.size)
        assertTrue(JobRig.started(ContainerActivity::class.java, pages[0]).page is LoginPage)
    }

    @Test
    fun aSessionFoundExpiredAtStartLeavesTheLoginPageUp() {
        // a rider saved on an earlier start, whose token the server no longer knows (no login here,
        // whose own user-info request in the background could meet the expiry before the launcher)
        User().apply { tel = "13800000006"; token = "expired" }.save()
        // The launch intent goes through AppStart, and MainActivity is built from the intent it
        // starts.
        AppStart.open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val main = Robolectric.buildActivity(MainActivity::class.java, JobRig.nextIntent()).setup()
        JobRig.waitFor { main.get().isFinishing }
        main.pause().stop().destroy() // as Android destroys a finished activity
        val login = JobRig.startedPage<net.velvilia.ui.page.BaseFragment>()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // past the map page's delayed tip
        // The login page must still be up after MainActivity is destroyed and the delay has
        // passed.
        assertTrue(login is LoginPage && !login.activity.isFinishing)
    }

    @Test
    fun bluetoothChecks() {
        JobRig.login("13800000005")
        // Without BLE, building MainActivity shows the toast during setup.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals("此设备不支持低功耗蓝牙", ShadowToast.getTextOfLatestToast())

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With BLE the activity asks for permissions that include coarse location; all are denied,
        // and the page answers with a toast.
        val asked = shadowOf(main).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        JobRig.waitFor { ShadowToast.getTextOfLatestToast() == "您必须赋给应用程序相应权限才能开锁" }
    }
}
