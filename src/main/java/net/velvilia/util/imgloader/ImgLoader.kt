/*
 * Each call does its blocking download and decode inside runInBackground, then hands the result
 * back through runOnMain. Calls run independently of one another, so one call does not cancel or
 * order another.
 */
package net.velvilia.util.imgloader

import android.graphics.Bitmap
import android.widget.ImageView
import java.io.File
import net.velvilia.util.BmpUtil
import net.velvilia.util.runInBackground
import net.velvilia.util.runOnMain

/**
 * Loads images by URL in the background through FileDownloader's cache; callbacks run on the main thread.
 */
object ImgLoader {

    fun display(view: ImageView, url: String, block: BmpConfig.() -> BmpConfig) {
        load(url, BmpConfig().block()) {
            // A failed load leaves the view's current image in place.
            if (it != null) {
                view.setImageBitmap(it)
            }
        }
    }

    fun load(url: String, config: BmpConfig, callback: (Bitmap?) -> Unit) {
        runInBackground {
            // Without enableCache this downloads every time; with it, an existing cache file is
            // reused.
            val file = if (config.cache) FileDownloader.fetch(url) else FileDownloader.download(url)
            // The callback receives null when no file could be fetched.
            val bmp = if (file != null) BmpUtil.decodeFile(file, config.maxPixels, Bitmap.Config.ARGB_8888) else null
            runOnMain { callback(bmp) }
        }
    }

    fun fetchFile(url: String, callback: (File?) -> Unit) {
        runInBackground {
            val file = FileDownloader.fetch(url)
            runOnMain { callback(file) }
        }
    }
}
