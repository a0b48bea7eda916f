/*
 * Drives the account screens end to end under Robolectric. Each test logs a rider in through
 * JobRig, opens pages or MainActivity, and clicks views by their shown label. It then checks both
 * the UI and the RentalServer's records. Camera and album requests are answered by
 * answerWithImage, list dialogs by pickOption and confirmations by confirm. Work off the main
 * thread is awaited with waitFor, which runs the main looper until a toast, a view state or a
 * server state appears.
 */
package com.pririlio.m

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.pririlio.m.JobRig.app
import com.pririlio.m.JobRig.click
import com.pririlio.m.JobRig.login
import com.pririlio.m.JobRig.open
import com.pririlio.m.JobRig.openMain
import com.pririlio.m.JobRig.nv21Frame
import com.pririlio.m.JobRig.server
import com.pririlio.m.JobRig.started
import com.pririlio.m.JobRig.startedPage
import com.pririlio.m.JobRig.texts
import com.pririlio.m.JobRig.waitFor
import com.pririlio.m.protocol.User
import com.pririlio.m.stub.RentalServer.CITY_LAT
import com.pririlio.m.stub.RentalServer.CITY_LNG
import com.pririlio.m.wxapi.WXEntryActivity
import java.net.URL
import java.time.Duration
import java.util.Calendar
import net.velvilia.util.DateUtil
import net.velvilia.util.app.App
import com.pririlio.m.protocol.Proto
import java.io.File
import net.velvilia.ui.page.WebPage
import net.velvilia.zxing.ScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Touching JobRig.server here starts the server before any test reaches Proto, which reads the
     * server address only once.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() { server }
    }

    /** Answers the camera or album request [activity] made last with an image in [file]. */
    private fun answerWithImage(activity: Activity, file: File? = null) {
        // Takes the most recent for-result request. A camera request carries EXTRA_OUTPUT, whose
        // content Uri photoFile maps back to the file the media provider recorded, so
        // mediaProvider must have run before the app asked. An album request has no output, so the
        // caller passes the file instead.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val out = file ?: JobRig.photoFile(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)
        // Writes a real 64x48 JPEG, so whatever the app decodes from the file is a valid image.
        out.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Delivers RESULT_OK to the requester, with the file's Uri as the result data.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(out)))
    }

    /**
     * Clicks item [index] of the latest list dialog; the index follows the order in which the app
     * lists its options.
     */
    private fun pickOption(index: Int) = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)

    /**
     * Presses the positive button of the latest alert dialog.
     */
    private fun confirm() = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun helpOpensTheGuideOrReportsAFaultWithScanAndPhoto() {
        // Help shows a list: option 1 opens the guide WebPage loading Proto.helpUrl, and option 0
        // opens the fault report page. Both are reached from the same main page.
        login("13800000009")
        val main = openMain()
        main.onHelpClick()
        pickOption(1)
        val guide = startedPage<WebPage>()
        assertEquals(Proto.helpUrl, shadowOf(guide.webView).lastLoadedUrl)

        main.onHelpClick()
        pickOption(0)
        val trouble = startedPage<TroublePage>()
        // A submit with no bike code yet is refused with a toast, before any photo check.
        click(trouble.view!!, "提交故障")
        waitFor { ShadowToast.getTextOfLatestToast() == "请填写自行车二维码编号" }

        // The camera permission is granted before the code field is tapped, so the tap starts
        // ScanActivity directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        trouble.codeView.performClick()
        val scanner = started(ScanActivity::class.java)
        // One NV21 preview frame holds a QR code of a URL; the page shows its barcode parameter,
        // 100003.
        shadowOf(scanner.camera).invokePreviewCallback(nv21Frame("http://x.example/b?barcode=100003"))
        waitFor { trouble.codeView.text.toString() == "车辆编号:100003" }
        click(trouble.view!!, "提交故障")
        // With a code but no photo, the submit is refused with the next toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "请拍一下自行车故障处照片" }

        trouble.imageView.performClick()
        // The media provider is registered before the camera option, so the camera request gets
        // its content Uri.
        JobRig.mediaProvider()
        pickOption(0) // 拍照
        answerWithImage(trouble.activity)
        trouble.contentEdit.setText("刹车失灵")
        click(trouble.view!!, "提交故障")
        // A successful submit finishes the page, and the server then holds exactly one report with
        // the rider's phone, the scanned code and the typed text.
        waitFor { trouble.activity.isFinishing }
        assertEquals("已上报", ShadowToast.getTextOfLatestToast())
        val report = server.reports().single()
        assertEquals(listOf("13800000009", "100003", "刹车失灵"), listOf(report.tel, report.barcode, report.content))
    }

    @Test
    fun settingsShowAccountChangePortraitAndLogOut() {
        val tel = "13800000011"
        val user = login(tel)
        val main = openMain()
        // Child 1 of the title bar is taken as the menu icon, so a change in the bar's children
        // order moves it.
        main.titleBar.getChildAt(1).performClick() // the menu icon
        val settings = startedPage<SettingPage>()
        waitFor { settings.userPanel.accountView.text.toString() == tel }
        // The portrait's bytes before the change let the test see when the upload has replaced
        // them on the server.
        val before = URL(user.portraitUrl).readBytes()

        settings.userPanel.headImage.performClick()
        pickOption(1) // 从相册选择
        // An album answer has no output Uri, so the image goes to a file the test chooses.
        answerWithImage(settings.activity, File(app.cacheDir, "album.jpg"))
        // After the album pick the app asks for a crop, which is answered with a 300x300 bitmap in
        // the "data" extra.
        val crop = shadowOf(settings.activity).nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        val cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        shadowOf(settings.activity).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("data", cropped))
        // The upload runs off the main thread: the test waits until the server serves different
        // bytes, then until the head image shows a bitmap.
        waitFor { !URL(user.portraitUrl).readBytes().contentEquals(before) }
        waitFor { settings.userPanel.headImage.drawable is BitmapDrawable }

        // Logging out goes through a confirm dialog. Afterwards Proto is logged out, the login
        // page is started and the main page is finishing too.
        click(settings.view!!, "退出")
        confirm()
        waitFor { settings.activity.isFinishing }
        assertFalse(Proto.isLogined())
        startedPage<LoginPage>()
        assertTrue(main.activity.isFinishing)
    }

    @Test
    fun tripHistoryListsRidesInTheChosenRange() {
        val tel = "13800000014"
        // A verified rider who has paid 250, so the ride below can be opened.
        login(tel, verified = true, pay = 250)
        // a ride through Proto: key issued, lock reported open, bike returned
        val bid = Proto.getLockMac("100002")!!
        assertTrue(Proto.openLock(bid, "100002"))
        val order = User.getLoggedInUser()!!.key_orderNO
        assertTrue(Proto.queryLockFeesDate(bid, order, CITY_LNG, CITY_LAT) > 0)
        assertNotNull(Proto.returnBike(order, CITY_LNG, CITY_LAT))

        val settings = open(SettingPage())
        click(settings.view!!, "我的行程")
        val history = startedPage<HistoryOrderPage>()
        // The ride just made is the only row. Since texts joins with "|", "1.0元|" matches a
        // TextView whose text ends in 1.0元 and is followed by another text.
        waitFor { history.adapter.count == 1 }
        assertTrue(texts(history.listView).contains("1.0元|"))

        // the range now ends yesterday
        click(history.view!!, DateUtil.formatDate(history.endTime))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // Calendar months are zero-based, as updateDate expects, so the fields pass through
        // unchanged; for example, a March date is month 2 in both.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        click(history.view!!, "查询")
        // With the range ending yesterday, today's ride falls outside it and the list empties.
        waitFor { history.adapter.count == 0 }
    }

    @Test
    fun realNameFromSettingsVerifiesIdentity() {
        // The rider starts without real-name status.
        assertFalse(login("13800000015").realNamed)
        val settings = open(SettingPage())
        click(settings.view!!, "实名认证")
        val page = startedPage<RealNamePage>()
        // A 10-character ID number is refused with a toast; the 18-character one below is
        // accepted.
        page.setInputText("idcard", "1101011990")
        page.setInputText("name", "李四")
        click(page.view!!, "开始认证")
        waitFor { ShadowToast.getTextOfLatestToast() == "身份证错误" }

        page.setInputText("idcard", "11010119900307123X")
        click(page.view!!, "开始认证")
        waitFor { ShadowToast.getTextOfLatestToast() == "认证成功" }
        // Success sets both authstate and realNamed on the logged-in user.
        assertTrue(User.getLoggedInUser()!!.run { authstate && realNamed })
        // The page finishes on the looper some time after the success toast; 500 ms of looper time
        // is allowed for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(page.activity.isFinishing)
    }

    @Test
    fun inviteSharesTheSharePageToWeChat() {
        login("13800000016")
        val settings = open(SettingPage())
        // Invite shows a popup window instead of starting a page.
        click(settings.view!!, "邀请好友")
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        // Choosing a share target dismisses the popup and starts WXEntryActivity, which has
        // already finished by the time setup returns.
        click(popup.contentView, "微信朋友圈")
        assertFalse(popup.isShowing)
        val answer = started(WXEntryActivity::class.java)
        assertTrue(answer.isFinishing)
    }

    @Test
    fun screensNothingOpensShowTheirContent() {
        // A verified rider who has paid 300, for the pages that need a usable account.
        login("13800000021", verified = true, pay = 300)
        App.DEBUG = true // a debug build's map page offers the Test action
        click(openMain().titleBar, "Test")
        startedPage<PayPage>()

        // The about page and the test page are only checked for their title and shown text.
        val about = open(AboutMePage())
        assertEquals("关于我们", about.titleBar.title)
        assertTrue(texts(about.view!!).contains("示例单车工作室"))

        val test = open(TestPage())
        assertTrue(texts(test.view!!).contains("HelloGreen"))

        val book = open(BookInfoPage())
        assertEquals("我的预约", book.titleBar.title)
        // The first opening finds no booking and says so in a toast. After lockBooking books the
        // first nearby bike, a newly opened page lists its code.
        waitFor { ShadowToast.getTextOfLatestToast() == "没有预约" }
        val code = Proto.findBikes(CITY_LNG, CITY_LAT).first().qrcode
        assertNotNull(Proto.lockBooking(code, true))
        val booked = open(BookInfoPage())
        waitFor { texts(booked.view!!).contains("自行车编号 $code") }
    }
}
