package net.velvilia.file

import java.io.File
import java.io.IOException
import net.velvilia.util.DateUtil
import net.velvilia.util.log.logInfo

interface AbsFile {

    fun root(): File
    /**
     * The directory and an empty .nomedia marker are created only on first use. A failed marker is
     * logged, not thrown.
     */
    fun dir(dir: String): File {
        val xlog = File(root(), dir)
        if (!xlog.exists()) {
            xlog.mkdirs()
            xlog.mkdir()
            try {
                File(xlog, ".nomedia").createNewFile()
            } catch (e: IOException) {
                xlog.absolutePath.logInfo()
                e.printStackTrace()
            }
        }
        return xlog
    }

    fun tmpFile(ext: String): File {
        // An empty ext gives .tmp, and a missing leading dot is added, so "jpg" becomes ".jpg".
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
