/*
 * Storage under App.sdAppRoot(), with log files in xlog and default temp files ending in .tmp.
 */
package net.velvilia.file

import java.io.File
import net.velvilia.util.app.App

object SdAppFile : AbsFile {
    override fun root(): File = App.sdAppRoot()

    fun logFile(file: String) = File(dir("xlog"), file)

    fun defaultTmpFile() = tmpFile(".tmp")
}
