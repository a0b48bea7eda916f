/*
 * Holds the scanner's optional input-button callback; the shared default never gets one, so only a
 * config made by create and given a click through setOnInputClick shows the button.
 */
package net.velvilia.zxing

import android.app.Activity

/**
 * How the scanner looks and acts. Only a config given an input click shows the button for typing
 * the code instead of scanning it; the click gets the scanner activity.
 */
class ScanConfig private constructor() {
	var onInputClick: ((Activity) -> Unit)? = null
		private set

	fun setOnInputClick(block: (Activity) -> Unit) {
		onInputClick = block
	}

	companion object {
		private val DEFAULT = ScanConfig()

		/**
		 * Returns a new config each time, so setting a click on it leaves the shared DEFAULT
		 * untouched.
		 */
		fun create(): ScanConfig = ScanConfig()

		/** The shared config without an input button. */
		fun defaultConfig(): ScanConfig = DEFAULT
	}
}
