/*
 * onResume opens the back camera once the camera permission is held, and onPause releases it, so
 * the camera exists only while the screen is shown. Preview frames arrive on the main thread,
 * where the camera was opened. The decoding flag lets one frame at a time go to the single decoder
 * thread, whose result comes back to the main thread. deliver takes QR.onResult, clears it,
 * finishes the activity and then runs the callback; once onResult is null, frames are no longer
 * decoded.
 */
package net.velvilia.zxing

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.util.concurrent.Executors

/**
 * Camera preview of the back camera; its frames are decoded one at a time off the main thread, and
 * the first decoded text goes to [QR]'s block, after which the activity finishes.
 */
@Suppress("DEPRECATION")
class ScanActivity : Activity(), SurfaceHolder.Callback, Camera.PreviewCallback {
	var camera: Camera? = null
		private set
	private var surface: SurfaceHolder? = null
	/**
	 * A single worker thread, so the shared reader is used by only one decode at a time.
	 */
	private val decoder = Executors.newSingleThreadExecutor()
	private val reader = QRCodeReader()
	/**
	 * Read and written only on the main thread, so it needs no lock.
	 */
	private var decoding = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val root = FrameLayout(this)
		val preview = SurfaceView(this)
		preview.holder.addCallback(this)
		root.addView(preview, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
		val onInput = QR.config.onInputClick
		if (onInput != null) {
			val input = Button(this)
			input.text = "手动输入"
			input.setOnClickListener { onInput(this) }
			val lp = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
			lp.bottomMargin = (resources.displayMetrics.density * 40).toInt()
			root.addView(input, lp)
		}
		setContentView(root)
	}

	override fun onResume() {
		super.onResume()
		// Before Android 6 the permission is granted at install, so no runtime check is needed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera()
		} else {
			requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
		}
	}

	// Granted: onResume runs again after the request and opens the camera. Refused: nothing to scan with.
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		// An empty result, as when the request is cancelled, also finishes the activity, since
		// firstOrNull() is then null.
		if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) finish()
	}

	override fun onPause() {
		super.onPause()
		camera?.apply {
			// The callback is cleared before release so no frame reaches a released camera;
			// onResume opens a fresh one.
			setPreviewCallback(null)
			stopPreview()
			release()
		}
		camera = null
	}

	override fun onDestroy() {
		super.onDestroy()
		decoder.shutdown()
		// Clears the callback only when finishing, so a recreation such as a rotation keeps the
		// pending callback for the new instance.
		if (isFinishing) QR.onResult = null
	}

	// The preview may start before the surface exists; the display is set once it does.
	private fun openCamera() {
		val cam = Camera.open()
		// Rotates only the on-screen preview for portrait use; the frame data stays in sensor
		// orientation, and decode reads it as is.
		cam.setDisplayOrientation(90)
		cam.setPreviewCallback(this)
		surface?.let { cam.setPreviewDisplay(it) }
		cam.startPreview()
		camera = cam
	}

	override fun surfaceCreated(holder: SurfaceHolder) {
		surface = holder
		camera?.setPreviewDisplay(holder)
	}

	override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

	override fun surfaceDestroyed(holder: SurfaceHolder) {
		surface = null
	}

	/** NV21 frame: its first width * height bytes are the luminance plane zxing reads. */
	override fun onPreviewFrame(data: ByteArray, cam: Camera) {
		// Drops frames while one decode is pending or after a result has been delivered.
		if (decoding || QR.onResult == null) return
		decoding = true
		// Read here on the main thread so the worker never touches the Camera, which onPause may
		// release in the meantime.
		val size = cam.parameters.previewSize
		decoder.execute {
			val text = decode(data, size.width, size.height)
			runOnUiThread {
				// Cleared whether or not a code was found, which lets the next frame through.
				decoding = false
				if (text != null) deliver(text)
			}
		}
	}

	private fun decode(nv21: ByteArray, width: Int, height: Int): String? {
		// The whole frame is used, with no crop and no mirroring.
		val source = PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)
		return try {
			reader.decode(BinaryBitmap(HybridBinarizer(source))).text
		} catch (e: ReaderException) {
			null
		} finally {
			// Runs after success and failure alike, so no reader state carries over into the next
			// frame.
			reader.reset()
		}
	}

	private fun deliver(text: String) {
		val block = QR.onResult ?: return
		// Cleared before finish and the callback, so a later decode result returns early above
		// instead of delivering a second time.
		QR.onResult = null
		finish()
		block(text)
	}
}
