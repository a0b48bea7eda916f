/*
 * Serves one generated PNG from a local HTTP server that counts requests. Checks that ImgLoader
 * downloads it once, decodes it within a pixel limit, and answers a repeat load and a file fetch
 * from its cache, while FileDownloader.download fetches again.
 */
package net.velvilia.util.imgloader

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import net.velvilia.util.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImgLoaderTest {
    private fun <T> waitFor(start: ((T) -> Unit) -> Unit): T? {
        // The test instance marks "not called yet", since a callback may pass null; the loop idles
        // the main looper so posted callbacks run, until a value arrives or 10 s pass.
        var got: Any? = this
        start { got = it }
        val end = System.currentTimeMillis() + 10000
        while (got === this && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        @Suppress("UNCHECKED_CAST") return got as T?
    }

    @Test
    fun imageIsDownloadedOnceThenServedFromCache() {
        App.init(RuntimeEnvironment.getApplication())
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        var requests = 0
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/bike.png") { ex ->
            requests++
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/bike.png"
            val config = BmpConfig().enableCache().sizeLimit(300).build()
            val first = waitFor<Bitmap?> { ImgLoader.load(url, config, it) }
            val second = waitFor<Bitmap?> { ImgLoader.load(url, config, it) }
            val file = waitFor<File?> { ImgLoader.fetchFile(url, it) }
            // One request for all three calls: the second load and fetchFile came from the cache.
            assertEquals(1, requests)
            // 1200 pixels sampled down by 2 to fit 300
            assertEquals(20, first!!.width)
            assertEquals(15, second!!.height)
            // The cached file has exactly the served PNG's size.
            assertEquals(png.size.toLong(), file!!.length())
            assertNotNull(FileDownloader.download(url))
            assertEquals(2, requests)
        } finally {
            server.stop(0)
        }
    }
}
