/*
 * Turns image names into bitmaps and drawables loaded from the "images/" asset folder, where a
 * name may leave off its extension or refer to a state variant. When the object is first used, it
 * lists the folder once into a lower-cased name set. The resolve functions check candidate file
 * names against that set. Resolved names are then loaded through one shared LRU cache, which
 * decodes a file only on a miss. loadDrawable joins the plain image and its state variants into a
 * StateListDrawable built by ImageStated.
 */
package net.velvilia.ui.res

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.LruCache

import net.velvilia.util.AssetUtil
import net.velvilia.util.KUtil
import net.velvilia.util.app.App

object AssetImage {
    /**
     * Prefixed both when listing the folder and when the cache loads a file, so names kept
     * elsewhere are relative to it.
     */
    private val imageDir: String = "images/"

    /**
     * The cache budget is counted in bytes: 6 * 1024 * 1024 = 6291456.
     */
    private const val cacheSizeMb: Int = 6
    private val pngExt = ".png"
    private val jpgExt = ".jpg"

    // lower-cased names of the files under the image asset folder
    private val assetNames: HashSet<String> = HashSet(256)

    /**
     * Runs before bmpCache is initialised and before any lookup, so the name set is complete
     * before the first resolve call.
     */
    init {
        val names = AssetUtil.listAssets(imageDir)
        for (n in names) {
            // Lower-casing here, and for each candidate in the resolve functions, makes the
            // existence check case-insensitive, while the returned name keeps the caller's casing.
            val lowerName = n.toLowerCase()
            assetNames.add(lowerName)
        }
    }


    /**
     * Entries are weighed in bytes to match the byte budget. For example, a 100x50 ARGB_8888
     * bitmap has 400 row bytes, so it weighs 400 * 50 = 20000.
     */
    private val bmpCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(1024 * 1024 * cacheSizeMb) {
        override fun sizeOf(key: String, value: Bitmap): Int {
            return value.rowBytes * value.height
        }

        // get calls this on a miss. A null result is not stored, so get returns null and a later
        // get tries the load again.
        override fun create(key: String?): Bitmap? {
            if (key == null) {
                return null
            }
            return AssetUtil.loadBitmap(imageDir + key)
        }
    }

    /**
     * A name already ending in ".png" or ".jpg" (case-sensitive) is returned without checking the
     * set. Otherwise ".png" is tried before ".jpg", so "icon" becomes "icon.png" when both files
     * exist. Null means neither file exists.
     */
    private fun resolveFileName(originFileName: String): String? {
        if (originFileName.endsWith(pngExt) || originFileName.endsWith(jpgExt)) {
             return originFileName
        }
        if (assetNames.contains((originFileName + pngExt).toLowerCase())) {
            return originFileName + pngExt
        } else if (assetNames.contains((originFileName + jpgExt).toLowerCase())) {
            return originFileName + jpgExt
        }
        return null
    }

    /**
     * A state variant is looked up as "<name>.<stateString>.png", then as the same name ending in
     * ".jpg". A name that already has an extension is used as is.
     */
    private fun resolveStateFileName(originFileName: String, state: State): String? {
        if (originFileName.endsWith(pngExt) || originFileName.endsWith(jpgExt)) {
            // Only debug builds check that a name with an extension carries the state string;
            // release builds return it unchecked.
            if (App.debug) {
                if (!originFileName.contains(state.stateString())) {
                    KUtil.logAndThrow("" + originFileName + " State:" + state.stateString())
                }
            }
            return originFileName
        }
        var stateFileName = originFileName + "." + state.stateString() + pngExt
        if (assetNames.contains(stateFileName.toLowerCase())) {
            return stateFileName
        }
        stateFileName = originFileName + "." + state.stateString() + jpgExt
        if (assetNames.contains(stateFileName.toLowerCase())) {
            return stateFileName
        }
        return null
    }

    /**
     * Both overloads share bmpCache, so a file is decoded once whichever path asks for it. Null
     * means the name did not resolve or the bitmap did not load.
     */
    fun loadBitmap(file: String): Bitmap? {
        val assetFileName = resolveFileName(file) ?: return null
        return bmpCache.get(assetFileName)
    }

    fun loadBitmap(file: String, state: State): Bitmap? {
        val assetFileName = resolveStateFileName(file, state) ?: return null
        return bmpCache.get(assetFileName)
    }

    /**
     * Each call makes a new BitmapDrawable, but the Bitmap inside it is the cached instance.
     */
    fun loadBitmapDrawable(file: String): BitmapDrawable? {
        val bmp = loadBitmap(file) ?: return null
        return BitmapDrawable(App.getResources(), bmp)
    }

    fun loadBitmapDrawable(file: String, state: State): BitmapDrawable? {
        val bmp = loadBitmap(file, state) ?: return null
        return BitmapDrawable(App.getResources(), bmp)
    }

    /**
     * With statable false, only the plain image is loaded. With statable true, five variants are
     * also tried, and any that are missing are null and skipped by ImageStated. StateListDrawable
     * uses the first matching entry, so the order here sets priority: pressed, then selected,
     * focused, checked, then not-enabled, with the plain image last as the catch-all. If the plain
     * image is missing, the result is null even when variants exist.
     */
    fun loadDrawable(name: String, statable: Boolean): Drawable? {
        val normalState = loadBitmapDrawable(name)
        if (!statable) {
            return normalState
        }

        val pressed = loadBitmapDrawable(name, State.Pressed)
        val selected = loadBitmapDrawable(name, State.Selected)
        val focused = loadBitmapDrawable(name, State.Focused)
        val checked = loadBitmapDrawable(name, State.Checked)
        val disabled = loadBitmapDrawable(name, State.Disabled)
        return normalState?.let {
            ImageStated(it)
                    .withPressed(pressed, true)
                    .withSelected(selected, true)
                    .withFocused(focused, true)
                    .withChecked(checked, true)
                    .withEnabled(disabled, false)
                    .build()
        }
    }
}
