/*
 * Drives the barcode scan flow under Robolectric. scanBike is handed a config and a result
 * callback, and the activity it starts is rebuilt from the captured intent. An NV21 frame from
 * JobRig is then pushed through the shadow camera's preview callback. The test checks three
 * things: the input button hands the scan activity to the config's handler, the barcode query
 * value reaches the callback exactly once even when a second frame follows, and the scan activity
 * then finishes.
 */
package com.pririlio.m

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.FrameLayout
import com.pririlio.m.JobRig.nv21Frame
import net.velvilia.zxing.ScanActivity
import net.velvilia.zxing.ScanConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanBikeTest {
    @Test
    fun scannedFrameGivesBarcodeOnceAndInputGetsScanner() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val codes = mutableListOf<String>()
        val inputFrom = mutableListOf<Activity>()
        val config = ScanConfig.create()
        config.setOnInputClick { inputFrom += it }
        scanBike(app, config) { codes += it }

        // scanBike only starts the scan activity, so the test must build that activity from this
        // intent itself.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ScanActivity::class.java, intent).setup().get()
        // The test expects the content's first child to be a FrameLayout with the input button at
        // child 1.
        val root = activity.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0) as FrameLayout
        (root.getChildAt(1) as Button).performClick()
        assertEquals(listOf(activity), inputFrom)

        // frames come in through the shadow camera's preview callback; decoding runs off the main thread
        val camera = shadowOf(activity.camera)
        val frame = nv21Frame("http://x.example/b?barcode=12345")
        camera.invokePreviewCallback(frame)
        // Polls for up to five seconds, idling the main looper on each pass so that a result
        // posted back from the decoding thread gets delivered.
        val end = System.currentTimeMillis() + 5000
        while (codes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A second identical frame after the first result must not add another code to the list.
        camera.invokePreviewCallback(frame)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("12345"), codes)
        assertTrue(activity.isFinishing)
    }
}
