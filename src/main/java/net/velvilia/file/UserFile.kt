/*
 * Gives each user name its own folder in the app files directory and records the folder name in a
 * DBMap, so later calls reuse it.
 */
package net.velvilia.file

import java.io.File
import net.velvilia.util.app.App
import net.velvilia.util.database.DBMap

object UserFile {
    fun userDir(userName: String): File {
        var dirName = userDirMap.get(userName)
        // On the first call for a user the name is "u" plus the current millis, e.g.
        // u1700000000000, and it is stored for reuse.
        if (null == dirName) {
            dirName = "u" + System.currentTimeMillis()
            userDirMap.put(userName, dirName)
        }
        val userDir = File(App.get().filesDir, dirName)
        if (!userDir.exists()) {
            userDir.mkdir()
        }
        return userDir
    }

    fun userFile(userName: String, filename: String): File {
        return File(userDir(userName), filename)
    }

    private val userDirMap = DBMap("user_dir_map")
}
