/*
 * Holds one scan config and one result callback for the whole process, both read by ScanActivity.
 */
package net.velvilia.zxing

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens [ScanActivity] for the latest scan started here; the activity hands the decoded text to
 * its block once.
 */
object QR {
	internal var config: ScanConfig = ScanConfig.defaultConfig()
	internal var onResult: ((String) -> Unit)? = null

	fun scan(context: Context, config: ScanConfig, block: (String) -> Unit) {
		// Both are set before the activity starts, because ScanActivity reads config in onCreate
		// and onResult on every frame.
		this.config = config
		onResult = block
		val intent = Intent(context, ScanActivity::class.java)
		// A non-Activity context has no task to start into, so a new task is requested.
		if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		context.startActivity(intent)
	}
}
