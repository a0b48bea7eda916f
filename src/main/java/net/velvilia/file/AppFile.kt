/*
 * File storage rooted at the app's files directory; docFile places files in its doc folder.
 */
package net.velvilia.file

import java.io.File
import net.velvilia.util.app.App
import net.velvilia.util.database.DBMap

object AppFile : AbsFile {
    override fun root(): File {
        return App.get().filesDir
    }

    fun docFile(file: String): File {
        return File(dir("doc"), file)
    }

    private val userDirMap = DBMap("user_dir_map")
}
