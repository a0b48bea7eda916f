/*
 * Describes a storage area. Implementers supply only root(). dir builds subfolders beneath it, and
 * tmpFile names temp files by the current formatted time inside its temp folder.
 */
package net.velvilia.file

import java.io.File
import java.io.IOException
import net.velvilia.util.DateUtil
import net.velvilia.util.log.logInfo

interface AbsFile {

    fun root(): File
    fun dir(dir: String): File {
        val dirFile = File(root(), dir)
        // The .nomedia marker is written only when the folder is first created, and a failure to
        // write it is logged with the folder path and otherwise ignored.
        if (!dirFile.exists()) {
            dirFile.mkdirs()
            dirFile.mkdir()
            try {
                File(dirFile, ".nomedia").createNewFile()
            } catch (e: IOException) {
                dirFile.absolutePath.logInfo()
                e.printStackTrace()
            }
        }
        return dirFile
    }

    fun tmpFile(ext: String): File {
        // Gives the extension a leading dot, so "png" becomes ".png"; an empty extension gives
        // ".tmp".
        val extFixed = when {
            ext.isNotEmpty() -> when (ext[0]) {
                '.' -> ext
                else -> ".$ext"
            }
            else -> ".tmp"
        }
        return tempFile(DateUtil.formatNow() + extFixed)
    }

    fun tempFile(file: String): File {
        return File(dir("temp"), file)
    }
}
