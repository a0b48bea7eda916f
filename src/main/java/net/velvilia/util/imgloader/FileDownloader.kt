/*
 * Maps every URL to one fixed cache file, so fetch can reuse it and download overwrites it in
 * place.
 */
package net.velvilia.util.imgloader

import java.io.File
import java.security.MessageDigest
import net.velvilia.file.AppCache
import net.velvilia.net.Http
import net.velvilia.util.Hex

/**
 * Keeps downloaded files in the app's cache directory, one file per URL.
 */
object FileDownloader {

    fun cacheFile(url: String): File {
        // The file name is the hex MD5 of the URL's UTF-8 bytes, so the same URL always maps to
        // the same file.
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        return File(AppCache.dir("img"), Hex.bytesToHex(md5))
    }

    /**
     * Downloads url again into its cache file, blocking; null when the download fails.
     */
    fun download(url: String): File? {
        val file = cacheFile(url)
        return if (Http(url).download(file, null).isSuccess()) file else null
    }

    /**
     * The cached file, downloaded first when there is none.
     */
    fun fetch(url: String): File? {
        val file = cacheFile(url)
        // Existence alone counts as cached; a file that is already there is never checked for
        // freshness.
        return if (file.exists()) file else download(url)
    }
}
