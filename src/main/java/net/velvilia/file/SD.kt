/*
 * Storage rooted at the device's external storage directory.
 */
package net.velvilia.file

import android.os.Environment
import java.io.File

object SD : AbsFile {
    override fun root(): File = Environment.getExternalStorageDirectory()
}
