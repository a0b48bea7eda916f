/*
 * Cache storage under a V<versionCode> subfolder, which is created when the object first loads.
 */
package net.velvilia.file

import java.io.File
import net.velvilia.util.app.App

object AppCacheVer : AbsFile {
    init {
        root().mkdirs()
        root().mkdir()
    }

    override fun root(): File {
        return File(App.get().cacheDir, "V${App.versionCode()}")
    }
}
