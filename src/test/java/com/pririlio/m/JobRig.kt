/*
 * Gives the job tests one shared toolkit on the Robolectric app. It starts the RentalServer
 * lazily, logs riders in through Proto, builds camera frames and camera-output files, sets the
 * device location, and starts the activities and pages the app asks for. Robolectric records the
 * activities the app starts; nextIntent pops them and started or startedPage build them, so each
 * intent is used only once. Views are found by walking the tree with views and matching shown
 * text. Waiting is done by waitFor, which moves the paused main looper and real time forward
 * together.
 */
package com.pririlio.m

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.maps2d.model.Marker
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.pririlio.m.protocol.Proto
import com.pririlio.m.protocol.User
import com.pririlio.m.stub.AppStart
import com.pririlio.m.stub.RentalServer
import java.io.File
import java.time.Duration
import net.velvilia.ui.activities.ContainerActivity
import net.velvilia.ui.activities.PageUtil
import net.velvilia.ui.page.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the job tests share: the stand-in server (one per test sandbox, as Proto reads its address
 * once; touch [server] before Proto), a rider logged in through Proto, the activities the app
 * starts, and waiting for work off the main thread.
 */
object JobRig {
    /**
     * Started on first access only; later reads return the same server.
     */
    val server: RentalServer by lazy { AppStart.startServer() }
    /**
     * Read each time instead of stored, because Robolectric gives each test its own application.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Logs [tel] in with the code the server sent, as the login page does; a [verified] rider who paid [pay] yuan may ride. */
    fun login(tel: String, verified: Boolean = false, pay: Int = 0): User {
        // Reading the URL first makes sure the server is up; the assert then checks that Proto
        // points at this server.
        val url = server.url() // before Proto is first touched
        assertTrue(Proto.helpUrl.startsWith(url))
        assertTrue(Proto.sendLoginCode(tel))
        // The code is the one the server last issued for tel.
        assertTrue(Proto.login(tel, server.lastCode(tel)))
        // A fixed ID number and name that pass the identity check.
        if (verified) assertTrue(Proto.verifyIdentity("11010519491231002X", "张三"))
        if (pay > 0) {
            // The payment order is created through Proto, then marked paid directly on the server
            // using the last order it recorded for tel.
            Proto.wechatPay(pay, false)
            assertTrue(server.markPaid(server.lastOrderId(tel)))
        }
        // The user info is fetched after any payment, so the returned User reflects it.
        return Proto.userInfo()!!
    }

    /** A 640x480 NV21 camera frame (the shadow camera's preview size) showing a QR code of [text]. */
    fun nv21Frame(text: String): ByteArray {
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution:
        // 640*480 = 307200 luma bytes plus 153600 chroma bytes, 460800 bytes in all.
        val w = 640
        val h = 480
        // Luma bytes start at 0xC8 and chroma bytes at 0x80.
        val frame = ByteArray(w * h * 3 / 2) { if (it < w * h) 0xC8.toByte() else 0x80.toByte() }
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        for (y in 0 until code.height) for (x in 0 until code.width) {
            // Each set module becomes a luma byte of 0x20, darker than the rest. The offset (170,
            // 90) puts a 300x300 code at x 170..469 and y 90..389, inside the frame.
            if (code[x, y]) frame[(y + 90) * w + x + 170] = 0x20
        }
        return frame
    }

    /**
     * The phone's media provider, as a camera request meets it: Android has it scan the photo's file://
     * output (the app targets below 30) and puts the content Uri it answers in the request; the camera
     * writes the file behind it. Once a test, before the app asks the camera.
     */
    fun mediaProvider() {
        // Registers the provider under MediaStore.AUTHORITY in the current test's sandbox.
        Robolectric.buildContentProvider(MediaProvider::class.java).create(MediaStore.AUTHORITY)
    }

    /** The file behind a camera request's output, as the media provider gave it. */
    fun photoFile(uri: Uri) = MediaProvider.files[uri.lastPathSegment!!.toInt()]

    /**
     * Answers only call, which records the file named by arg and returns a content Uri numbered by
     * its place in files. Queries, inserts, updates and deletes do nothing.
     */
    class MediaProvider : ContentProvider() {
        /**
         * Shared by all instances, so indices keep growing for as long as the class stays loaded.
         */
        companion object { val files = ArrayList<File>() }
        override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply {
            files.add(File(arg!!))
            putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/${files.size - 1}"))
        }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The network position the map's location client reads. */
    fun locate(lat: Double, lng: Double) {
        // Grants both location permissions, enables the network provider and pushes one fix. The
        // 30 m accuracy is what MapJobsTest expects the map's accuracy circle to show.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = lat
            longitude = lng
            accuracy = 30f
            time = System.currentTimeMillis()
        })
    }

    /** MainActivity's map page, drawn once as the screen would (the map reports itself loaded on its first draw). */
    fun openMain(): MainPage {
        // setup runs create, start and resume and makes the activity visible.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Width and height may still be zero, and createBitmap rejects zero sizes, so each is kept
        // at least 1.
        root.draw(Canvas(Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)))
        return activity.page as MainPage
    }

    /** The private field [name] that [owner] declares, read on [obj]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> field(owner: Class<*>, obj: Any, name: String): T = owner.getDeclaredField(name).apply { isAccessible = true }.get(obj) as T

    /**
     * getDeclaredField sees only the fields a class declares itself, which is why the owner is
     * named; bikeMarkers is declared on MainPage.
     */
    fun bikeMarkers(page: MainPage) = field<List<Marker>>(MainPage::class.java, page, "bikeMarkers")

    /** Runs the main looper, its clock along, until [done] holds (work off the main thread) or 10 s have passed. */
    fun waitFor(done: () -> Boolean) {
        // counted, as Robolectric's clock stands still while the looper is idle
        for (i in 0 until 1000) {
            // The condition is checked before each step, so a condition that already holds returns
            // without running the looper.
            if (done()) return
            // Each round moves the looper's clock 10 ms forward and runs what is due, then sleeps
            // 10 ms so threads off the main thread can progress; 1000 rounds give 10 s of each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        fail("waited 10 s in vain")
    }

    fun nextIntent(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each started activity is seen
        // once; the loop waits until one appears.
        waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The activity the app started next, of class [cls], created and shown. */
    fun <T : Activity> started(cls: Class<T>, intent: Intent = nextIntent()): T {
        // Fails when the next started activity has another class; that intent is used up either
        // way.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The page the app opened next, shown in its container. */
    @Suppress("UNCHECKED_CAST")
    fun <T : BaseFragment> startedPage(): T = started(ContainerActivity::class.java).page as T

    /**
     * PageUtil.openPage starts a container activity for the page, which startedPage then builds;
     * the page returned is the one hosted there.
     */
    fun <T : BaseFragment> open(page: T): T {
        PageUtil.openPage(app, page)
        return startedPage()
    }

    /**
     * Pre-order: a parent comes before its children, so first finds the outermost match.
     */
    fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Every text shown under [v], joined by "|". */
    fun texts(v: View) = views(v).filterIsInstance<TextView>().joinToString("|") { it.text }

    fun click(v: View, label: String) {
        // Runs the main looper first so that posted layout and updates have settled. first throws
        // if no TextView shows exactly the label; Buttons are TextViews, so they match too.
        shadowOf(Looper.getMainLooper()).idle()
        views(v).filterIsInstance<TextView>().first { it.text.toString() == label }.performClick()
    }
}
