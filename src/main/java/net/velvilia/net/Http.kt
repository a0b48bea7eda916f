package net.velvilia.net

import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import net.velvilia.util.Progress
import net.velvilia.util.app.App
import net.velvilia.util.copyStream

/**
 * One HTTP request on HttpURLConnection. Query arguments go to the URL (arg), form fields to the body
 * (field, withParams): build() then execute() posts them url-encoded, upload() posts them with the
 * added files as multipart/form-data. Every call blocks until the exchange ends; a failure gives a
 * result with status 0 and the exception, never a throw.
 */
class Http(private val url: String) {
    private val args = ArrayList<Pair<String, String>>()
    private val fields = ArrayList<Pair<String, String>>()
    private val files = LinkedHashMap<String, FilePart>()
    private var method = "GET"
    private var contentType: String? = null
    private var body: ByteArray? = null

    private class FilePart(val uri: Uri, val progress: Progress?) {
        var fileName: String = uri.lastPathSegment ?: "file"
        var mimeType = "application/octet-stream"
    }

    fun arg(key: String, value: Any): Http {
        args.add(key to value.toString())
        return this
    }

    fun field(key: String, value: String): Http {
        fields.add(key to value)
        return this
    }

    fun withParams(vararg params: Pair<String, String>): Http {
        fields.addAll(params)
        return this
    }

    fun addFile(name: String, file: File, progress: Progress? = null): Http {
        return addFile(name, Uri.fromFile(file), progress)
    }

    fun addFile(name: String, uri: Uri, progress: Progress? = null): Http {
        files[name] = FilePart(uri, progress)
        return this
    }

    fun fileName(name: String, fileName: String): Http {
        files[name]?.fileName = fileName
        return this
    }

    fun mimeType(name: String, mimeType: String): Http {
        files[name]?.mimeType = mimeType
        return this
    }

    /**
     * Makes the request a POST of the form fields, url-encoded in UTF-8.
     */
    fun build(): Http {
        method = "POST"
        contentType = "application/x-www-form-urlencoded; charset=UTF-8"
        body = encode(fields).toByteArray()
        return this
    }

    fun execute(): HttpResult {
        val data = body
        return send(data?.size?.toLong() ?: -1, data?.let { bytes -> { os: OutputStream -> os.write(bytes) } }, ::readBody)
    }

    fun get(): HttpResult {
        method = "GET"
        body = null
        return execute()
    }

    /**
     * Posts the fields and files as multipart/form-data. Each file's progress hears of its own bytes.
     */
    fun upload(): HttpResult {
        method = "POST"
        val boundary = "----velvilia" + System.currentTimeMillis()
        contentType = "multipart/form-data; boundary=$boundary"
        val parts = ArrayList<Triple<ByteArray, FilePart?, Long>>()
        for ((k, v) in fields) {
            val head = "--$boundary\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n$v\r\n"
            parts.add(Triple(head.toByteArray(), null, 0L))
        }
        for ((name, part) in files) {
            val head = "--$boundary\r\nContent-Disposition: form-data; name=\"$name\"; filename=\"${part.fileName}\"\r\n" +
                    "Content-Type: ${part.mimeType}\r\n\r\n"
            parts.add(Triple(head.toByteArray(), part, length(part.uri)))
        }
        val tail = "--$boundary--\r\n".toByteArray()
        val total = parts.sumOf { it.first.size + if (it.second != null) it.third + 2 else 0L } + tail.size
        return send(total, { os ->
            for ((head, part, size) in parts) {
                os.write(head)
                if (part != null) {
                    copyStream(open(part.uri), true, os, false, size.toInt(), part.progress)
                    os.write("\r\n".toByteArray())
                }
            }
            os.write(tail)
        }, ::readBody)
    }

    /**
     * GETs the URL into file, through a temporary file of this download's own that replaces file once
     * whole, so loads of one file at once each end with the whole file; a failed rename is a failure.
     */
    fun download(file: File, progress: Progress?): HttpResult {
        method = "GET"
        return send(-1, null) { conn, result ->
            if (result.isSuccess()) {
                val dir = file.absoluteFile.parentFile
                dir.mkdirs()
                val tmp = File.createTempFile(file.name, ".part", dir)
                copyStream(conn.inputStream, true, FileOutputStream(tmp), true, conn.contentLength, progress)
                if (!tmp.renameTo(file)) throw IOException("cannot rename $tmp to $file")
            }
        }
    }

    private fun readBody(conn: HttpURLConnection, result: HttpResult) {
        val input = if (result.getStatusCode() < 400) conn.inputStream else conn.errorStream
        result.body = input?.use { it.readBytes() }
    }

    private fun send(length: Long, writer: ((OutputStream) -> Unit)?, reader: (HttpURLConnection, HttpResult) -> Unit): HttpResult {
        val result = HttpResult()
        var conn: HttpURLConnection? = null
        try {
            val query = encode(args)
            val full = if (query.isEmpty()) url else url + (if (url.contains('?')) "&" else "?") + query
            conn = URL(full).openConnection() as HttpURLConnection
            conn.connectTimeout = 15000
            conn.readTimeout = 30000
            conn.requestMethod = method
            if (writer != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", contentType)
                conn.setFixedLengthStreamingMode(length)
                conn.outputStream.use(writer)
            }
            result.setStatusCode(conn.responseCode)
            result.setMessage(conn.responseMessage)
            result.setHeaders(conn.headerFields)
            result.setContentType(conn.contentType)
            reader(conn, result)
        } catch (e: Exception) {
            e.printStackTrace()
            result.setStatusCode(0)
            result.setException(e)
        } finally {
            conn?.disconnect()
        }
        return result
    }

    private fun encode(pairs: List<Pair<String, String>>): String {
        return pairs.joinToString("&") { URLEncoder.encode(it.first, "UTF-8") + "=" + URLEncoder.encode(it.second, "UTF-8") }
    }

    private fun length(uri: Uri): Long {
        return if (uri.scheme == "file") File(uri.path!!).length() else open(uri).use { it.readBytes().size.toLong() }
    }

    private fun open(uri: Uri): InputStream {
        return if (uri.scheme == "file") FileInputStream(uri.path!!) else App.get().contentResolver.openInputStream(uri) ?: ByteArrayInputStream(ByteArray(0))
    }
}
