/*
 * Checks under Robolectric version comparison, a byte-array entity's output, a database helper
 * opening, smart date formatting and a queue whose clear() waits for its lock.
 */
package net.velvilia.util

import android.app.Application
import java.io.ByteArrayOutputStream
import kotlin.concurrent.thread
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilTest {
    @Test
    fun comparesVersionStringsByNumericParts() {
        assertTrue(Util.compare("1.2.10", "1.2.9") > 0)
        // Parts compare as numbers: 9 against 10 puts 1.9 first.
        assertTrue(Util.compare("1.9", "1.10") < 0)
        assertTrue(Util.compare("2.0", "1.9.9") > 0)
        // Missing trailing parts must act as zeros: 1.0 equals 1.0.0, yet 1.0.1 exceeds 1.0.
        assertEquals(0, Util.compare("1.0", "1.0.0"))
        assertTrue(Util.compare("1.0.1", "1.0") > 0)
    }

    @Test
    fun progressEntityWritesItsContentAndHelperOpens() {
        val bytes = ByteArray(10000) { it.toByte() }
        val out = ByteArrayOutputStream()
        object : ProgressByteArrayEntity(bytes, null) {}.writeTo(out)
        assertArrayEquals(bytes, out.toByteArray())
        assertTrue(object : SQLiteHelper() {}.writableDatabase.isOpen)
    }

    @Test
    fun smartDateShowsDayOrTimeWithinTheYear() {
        val now = MyDate()
        assertEquals(now.format("HH:mm"), now.formatSmart())
        // Month 0, or 11 when now's month is 0: always another month of this year, so formatSmart
        // must give the MM-dd form.
        val other = MyDate(MyDate.makeDate(now.year, if (now.month == 0) 11 else 0, 1))
        assertEquals(other.format("MM-dd"), other.formatSmart())
    }

    @Test
    fun syncQueueClearWaitsForTheLock() {
        val q = SyncQueue<Int>().apply { add(1) }
        val t: Thread
        // Holding q's monitor keeps clear() waiting: the item survives 300 ms and goes only after
        // the block ends.
        synchronized(q) {
            t = thread { q.clear() }
            t.join(300)
            assertEquals(1, q.peek())
        }
        t.join()
        assertEquals(null, q.peek())
    }
}
