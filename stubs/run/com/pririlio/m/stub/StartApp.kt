// The start (not a test): boots the app under Robolectric, its Android host here, beside the stand-in
// rental server, the way Android does: the manifest's Application, then its launcher activity, then
// each activity it opens. Prints the page reached and writes a PNG of its window.
// Run: mvn -B test -Dtest=StartApp [-Drider=13800000000]   (README, "The start")
package com.pririlio.m.stub

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.pririlio.m.protocol.Proto
import net.velvilia.ui.activities.ContainerActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

object AppStart {
    lateinit var server: RentalServer

    /** Starts the stand-in server once and points the app at it, before Proto is first used. */
    fun startServer(): RentalServer {
        if (!::server.isInitialized) {
            server = RentalServer.start(0)
            System.setProperty("rental.baseUrl", server.url())
        }
        return server
    }

    /** Logs a rider in through the app's own protocol, as the login page does. */
    fun logIn(tel: String) {
        check(Proto.sendLoginCode(tel) && Proto.login(tel, server.lastCode(tel))) { "login of $tel failed" }
    }

    /** Runs the main looper until an activity is started, for at most [ms]. */
    fun nextStarted(ms: Long = 10000): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** The launcher from the manifest, then the activity the welcome page opens. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return open(nextStarted() ?: error("the welcome page opened nothing"))
    }

    fun pageName(activity: Activity): String =
        activity.javaClass.simpleName + ((activity as? ContainerActivity)?.page?.let { " / " + it.javaClass.simpleName } ?: "")
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { AppStart.startServer() }
    }

    @Test
    fun start() {
        System.getProperty("rider")?.let { AppStart.logIn(it) }
        val activity = AppStart.launch()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Reached: " + AppStart.pageName(activity) + "; window written to " + png.absolutePath)
    }
}
