/*
 * Storage under a V<versionCode> subfolder of App.sdAppRoot(), created on first load.
 */
package net.velvilia.file

import java.io.File
import net.velvilia.util.app.App

object SdAppFileVer : AbsFile {

    init {
        root().mkdirs()
        root().mkdir()
    }

    override fun root(): File = File(App.sdAppRoot(), "V${App.versionCode()}")
}
