/*
 * Storage rooted at the app's cache directory.
 */
package net.velvilia.file

import java.io.File
import net.velvilia.util.app.App

object AppCache : AbsFile {
    override fun root(): File {
        return App.get().cacheDir
    }
}
