/*
 * Runs Http against a local JDK HttpServer. For most paths, the server records the last request's
 * method, URI, body and content type and answers with a fixed JSON success reply. The tests cover
 * form posts, GET query strings, two concurrent downloads of one file, a multipart upload with
 * progress reporting, and HttpResult's handling of odd charset values. A separate download context
 * serves a 1 MiB body and holds each request at a barrier until both have arrived.
 */
package net.velvilia.net

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import net.velvilia.util.Progress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpTest {
    /**
     * Written by the server's handler thread and read by the test after the call returns.
     */
    private var request = ""
    private var contentType = ""
    /**
     * 1 MiB of bytes cycling through 0..250, compared byte for byte after each download.
     */
    private val body = ByteArray(1 shl 20) { (it % 251).toByte() }
    /**
     * Two parties: each download handler waits here until the other request has arrived, for at
     * most ten seconds.
     */
    private val arrived = CyclicBarrier(2)
    /**
     * Port 0 lets the system pick a free port, which is read back through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/portrait.jpg") { ex ->
            arrived.await(10, TimeUnit.SECONDS) // both downloads are under way before either is answered
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // A thread pool is needed because both download handlers block on the barrier at the same
        // time. On a single dispatcher thread, the second request could not be handled while the
        // first waits. The pool must be set before start().
        executor = Executors.newCachedThreadPool()
        // The root context takes every other path. HttpServer routes by the longest matching
        // prefix, so /portrait.jpg still reaches the download handler.
        createContext("/") { ex ->
            contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
            // ISO-8859-1 maps each byte to one character, so binary multipart bodies compare
            // exactly.
            request = ex.requestMethod + " " + ex.requestURI + "\n" + String(ex.requestBody.readBytes(), Charsets.ISO_8859_1)
            val reply = """{"status":1000,"msg":"成功"}""".toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/bikeser/login/"

    /**
     * Stops the server at once after each test. JUnit makes a new instance per test, so each test
     * starts its own server.
     */
    @After
    fun stop() = server.stop(0)

    @Test
    fun formPostAndGet() {
        val resp = Http(url).withParams("tel" to "13800000000", "code" to "a b&c").field("os", "android").build().execute()
        // Pairs are form-encoded in call order, with the space sent as + and the & as %26.
        assertEquals("POST /bikeser/login/\ntel=13800000000&code=a+b%26c&os=android", request)
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"))
        assertEquals(1000, resp.json!!.getInt("status"))
        assertEquals("成功", resp.jsonObject()!!.getString("msg"))

        Http(url).arg("rd", 42L).get()
        // A GET sends its args in the query string and has an empty body.
        assertEquals("GET /bikeser/login/?rd=42\n", request)
    }

    @Test
    fun twoDownloadsOfOneFileAtOnceBothEndWithTheWholeFile() {
        // Both downloads write to the same path.
        val file = File(Files.createTempDirectory("img").toFile(), "portrait.jpg")
        val pool = Executors.newFixedThreadPool(2)
        val loads = List(2) {
            pool.submit<Boolean> {
                Http("http://127.0.0.1:${server.address.port}/portrait.jpg").download(file, null).isSuccess() &&
                    file.readBytes().contentEquals(body)
            }
        }
        // Both downloads must succeed and each must read back the whole body, so neither may leave
        // the other a partial file.
        assertTrue(loads.all { it.get() })
        assertTrue(file.readBytes().contentEquals(body))
    }

    @Test
    fun multipartUploadReportsProgress() {
        // The file is 10000 bytes, the value progress should end at.
        val file = File.createTempFile("photo", ".bin").apply { writeBytes(ByteArray(10000) { (it % 251).toByte() }) }
        var done = 0
        var last = 0
        val progress = object : Progress {
            override fun onComplete() { done++ }
            override fun onProgress(progress: Int) {}
            override fun onUpdate(progress: Int, value: Int, total: Int) { last = progress }
        }
        val resp = Http(url).field("tel", "1").addFile("fileData", file, progress)
            .fileName("fileData", "b1.jpg").mimeType("fileData", "image/jpeg").upload()
        // The boundary is whatever the client chose, read back from the request's content type.
        val boundary = contentType.substringAfter("boundary=")
        assertTrue(contentType.startsWith("multipart/form-data"))
        val expected = "POST /bikeser/login/\n--$boundary\r\nContent-Disposition: form-data; name=\"tel\"\r\n\r\n1\r\n" +
            "--$boundary\r\nContent-Disposition: form-data; name=\"fileData\"; filename=\"b1.jpg\"\r\n" +
            "Content-Type: image/jpeg\r\n\r\n" + String(file.readBytes(), Charsets.ISO_8859_1) + "\r\n--$boundary--\r\n"
        assertEquals(expected, request)
        // Completion fires exactly once, and the last update reports all 10000 bytes.
        assertEquals(1, done)
        assertEquals(10000, last)
        assertTrue(resp.isSuccess())
        assertEquals(1000, resp.json!!.getInt("status"))
    }

    @Test
    fun quotedOrUnknownCharsetReadsWithTheDefault() {
        for (type in listOf("application/json; charset=\"utf-8\"", "application/json; charset=x-none")) {
            // Built directly, with no request. Both a quoted charset and an unknown one must still
            // decode the UTF-8 body correctly.
            val r = HttpResult().apply { setStatusCode(200); setContentType(type); body = "{\"msg\":\"成功\"}".toByteArray() }
            assertEquals("成功", r.json!!.getString("msg"))
        }
    }
}
