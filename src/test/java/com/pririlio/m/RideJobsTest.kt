/*
 * Runs booking, unlocking and returning through MainPage as a rider would, against the
 * RentalServer and a StandInLock reached over Robolectric's Bluetooth. mainFor logs in a new
 * rider, sets the location, opens the map and forgets the activities started so far. bikeWithLock
 * takes the first nearby bike and starts a lock with the server's MAC, password and key for it.
 * Progress is followed through panel visibility, toasts, the lock's closed state and the server's
 * view of the user. Dialogs are confirmed in turn, each one told apart from the one before.
 */
package com.pririlio.m

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import com.pririlio.m.JobRig.app
import com.pririlio.m.JobRig.click
import com.pririlio.m.JobRig.server
import com.pririlio.m.JobRig.waitFor
import com.pririlio.m.bleProtocol.blePermissions
import com.pririlio.m.protocol.Proto
import com.pririlio.m.stub.RentalServer
import com.pririlio.m.stub.StandInLock
import java.time.Duration
import net.velvilia.zxing.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 5, 6, 7 through MainPage: book and cancel, scan to unlock, ride and return. */
@RunWith(RobolectricTestRunner::class)
class RideJobsTest {
    /**
     * Eleven digits, from 13900001000 to 13900009999.
     */
    private fun tel() = "1390000" + (1000..9999).random()

    /**
     * By default a verified rider who has paid 300.
     */
    private fun mainFor(verified: Boolean = true, pay: Int = 300): MainPage {
        JobRig.login(tel(), verified, pay)
        JobRig.locate(RentalServer.CITY_LAT, RentalServer.CITY_LNG)
        // Clears the activities started during login and setup, so nextIntent later sees only what
        // the test causes.
        return JobRig.openMain().also { shadowOf(app).clearNextStartedActivities() }
    }

    /** A free bike near the centre, its stand-in lock advertising to the phone. */
    private fun bikeWithLock(): Pair<String, StandInLock> {
        val code = Proto.findBikes(RentalServer.CITY_LNG, RentalServer.CITY_LAT).first().qrcode
        val mac = server.lockMac(code)
        // The BLE permissions and an enabled adapter are both set before the page tries to reach
        // the lock.
        shadowOf(app).grantPermissions(*blePermissions.toTypedArray())
        // The lock gets the server's password and key for its MAC, so the app's commands match it.
        val lock = StandInLock(mac, server.lockPassword(mac), server.lockKey(mac)).start()
        shadowOf(StandInLock.phone()).setEnabled(true)
        return code to lock
    }

    /**
     * showedToast matches any toast shown so far, so a toast that was quickly replaced is still
     * found.
     */
    private fun toasted(text: String) = waitFor { ShadowToast.showedToast(text) }

    private fun confirmNextDialog(after: AlertDialog?): AlertDialog {
        // Waits for a showing dialog other than after; passing the previous dialog keeps the same
        // one from being confirmed twice.
        waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != after && it?.isShowing == true } }
        return ShadowAlertDialog.getLatestAlertDialog().also { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
    }

    @Test
    fun job5_checkStateRefusesUnverifiedNoDepositAndLowBalance() {
        val page = mainFor(verified = false, pay = 0)
        val bike = Proto.findBikes(RentalServer.CITY_LNG, RentalServer.CITY_LAT).first()
        // Each refusal comes from a new rider: first unverified, then verified without a deposit,
        // then one who paid exactly the deposit.
        page.bookBike(bike)
        toasted("未实名认证")
        JobRig.login(tel(), verified = true)
        page.bookBike(bike)
        toasted("未交押金")
        // Paying exactly DEPOSIT covers the deposit and leaves no balance, so booking asks for a
        // top-up and opens PayPage.
        JobRig.login(tel(), verified = true, pay = RentalServer.DEPOSIT.toInt())
        page.bookBike(bike)
        toasted("余额不足请充值")
        JobRig.startedPage<PayPage>()
        // No booking exists after any of the refusals.
        assertFalse(Proto.userInfo()!!.booking)
    }

    @Test
    fun job5_bookFromTheBikePanelWithItsCountdownThenCancel() {
        val page = mainFor()
        waitFor { JobRig.bikeMarkers(page).isNotEmpty() }
        page.onMarkerClicked(JobRig.bikeMarkers(page)[0])
        waitFor { page.bikePanel.visibility == View.VISIBLE }
        click(page.bikePanel, "预约用车")
        toasted("预约成功")
        // Booking shows the book panel with a positive countdown for the panel's bike.
        waitFor { page.bookPanel.visibility == View.VISIBLE && page.bookPanel.seconds > 0 }
        assertEquals(page.bikePanel.bike!!.qrcode, page.bookPanel.barcode)
        val left = page.bookPanel.seconds
        // The countdown runs until it is at least two seconds lower.
        waitFor { page.bookPanel.seconds <= left - 2 }
        page.bookPanel.seconds = 100000L // until show() puts the booking's time back
        page.bookPanel.show() // as every user refresh does
        waitFor { page.bookPanel.seconds < 50000L }
        val shown = page.bookPanel.seconds
        // With the looper clock moved 3 s, the countdown drops by exactly 3; for example, 1795
        // becomes 1792.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(shown - 3, page.bookPanel.seconds) // one second a second

        // Cancelling hides the panel and clears the booking on the server.
        click(page.bookPanel, "取消预约")
        toasted("已取消")
        waitFor { page.bookPanel.visibility == View.GONE }
        assertFalse(Proto.userInfo()!!.booking)
    }

    @Test
    fun job6_typedCodeUnlocksTheLockAndStartsTheRide() {
        val page = mainFor()
        val (code, lock) = bikeWithLock()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // With the camera permission granted, the middle scan button starts ScanActivity.
        page.scanView.midView.performClick()
        val scanner = JobRig.started(ScanActivity::class.java)
        // Per ScanConfig, this button is shown only for a config with an input click. Clicking it
        // finishes the scanner and opens InputCodePage.
        click(scanner.window.decorView, "手动输入")
        assertTrue(scanner.isFinishing)
        val input = JobRig.startedPage<InputCodePage>()
        JobRig.views(input.view!!).filterIsInstance<EditText>().single().setText(code)
        click(input.view!!, "确定")
        // Confirming the code opens the lock and starts the ride, which the order panel shows.
        waitFor { page.orderPanel.visibility == View.VISIBLE }
        assertFalse(lock.isClosed)
        toasted(app.getString(R.string.lock_open_success))
        // The bike view's last line is the code.
        assertEquals(code, page.orderPanel.bikeView.text.lines().last())
        lock.stop()
    }

    @Test
    fun job7_rideOpenAgainThenReturnOnceShutWithAPhoto() {
        val page = mainFor()
        val (code, lock) = bikeWithLock()
        page.openScanResultPage(code)
        click(JobRig.startedPage<ScanResultPage>().view!!, "租车")
        waitFor { page.orderPanel.visibility == View.VISIBLE }
        // The rental fee appears in the order panel.
        assertTrue(JobRig.texts(page.orderPanel).contains("1.0元"))

        // After the lock is shut mid-ride, the panel's unlock button opens it again.
        lock.shut()
        click(page.orderPanel, "开锁")
        waitFor { !lock.isClosed }

        // The first return is confirmed with the lock still open and is refused with a toast.
        click(page.orderPanel, "还车")
        val first = confirmNextDialog(null)
        toasted("请先锁车")
        // Once the lock is shut, the second return succeeds and ends the order on the server.
        lock.shut()
        click(page.orderPanel, "还车")
        val second = confirmNextDialog(first)
        toasted("车已归还")
        assertFalse(Proto.userInfo()!!.order_active)

        // The third dialog offers a photo upload. Started activities are cleared and the media
        // provider registered before it is confirmed, so the next for-result request is the
        // camera's.
        shadowOf(page.activity).clearNextStartedActivities()
        JobRig.mediaProvider()
        confirmNextDialog(second) // 拍照上传
        var camera: ShadowActivity.IntentForResult? = null
        waitFor { camera = shadowOf(page.activity).nextStartedActivityForResult; camera != null }
        // The camera writes to EXTRA_OUTPUT: 2048 bytes go to its file, and the result carries no
        // data because the file already holds the photo.
        val out = camera!!.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        JobRig.photoFile(out).writeBytes(ByteArray(2048) { it.toByte() })
        shadowOf(page.activity).receiveResult(camera!!.intent, Activity.RESULT_OK, null)
        toasted("已上传")
        // Stops the lock at the end of the test.
        lock.stop()
    }
}
