package com.pririlio.m

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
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
    /** A 640x480 NV21 camera frame (the shadow camera's preview size) showing a QR code of [text]. */
    private fun nv21Frame(text: String): ByteArray {
        val w = 640
        val h = 480
        val frame = ByteArray(w * h * 3 / 2) { if (it < w * h) 0xC8.toByte() else 0x80.toByte() }
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        for (y in 0 until code.height) for (x in 0 until code.width) {
            if (code[x, y]) frame[(y + 90) * w + x + 170] = 0x20
        }
        return frame
    }

    @Test
    fun scannedFrameGivesBarcodeOnceAndInputGetsScanner() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val codes = mutableListOf<String>()
        val inputFrom = mutableListOf<Activity>()
        val config = ScanConfig.create()
        config.setOnInputClick { inputFrom += it }
        scanBike(app, config) { codes += it }

        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ScanActivity::class.java, intent).setup().get()
        val root = activity.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0) as FrameLayout
        (root.getChildAt(1) as Button).performClick()
        assertEquals(listOf(activity), inputFrom)

        // frames come in through the shadow camera's preview callback; decoding runs off the main thread
        val camera = shadowOf(activity.camera)
        val frame = nv21Frame("http://x.example/b?barcode=12345")
        camera.invokePreviewCallback(frame)
        val end = System.currentTimeMillis() + 5000
        while (codes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        camera.invokePreviewCallback(frame)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("12345"), codes)
        assertTrue(activity.isFinishing)
    }
}
