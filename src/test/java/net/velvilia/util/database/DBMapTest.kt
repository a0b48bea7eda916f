/*
 * Checks that DBMap values persist under the map's name across separate instances, and that
 * LongMapPutAll writes each entry into the LongMap's table.
 */
package net.velvilia.util.database

import android.app.Application
import net.velvilia.util.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DBMapTest {
    @Test
    fun valueIsKeptAcrossReopeningAndSeparatedByName() {
        App.init(RuntimeEnvironment.getApplication())
        DBMap("poi").put("p1", "first")
        // A second instance with the same name overwrites p1 instead of adding a second entry.
        DBMap("poi").put("p1", "second")

        val reopened = DBMap.named("poi")
        assertEquals("second", reopened.get("p1"))
        assertEquals(mapOf("p1" to "second"), reopened.toMap())
        assertNull(DBMap("other").get("p1"))
    }

    @Test
    fun longMapPutAllStoresEachEntry() {
        App.init(RuntimeEnvironment.getApplication())
        val map = LongMap("places")
        LongMapPutAll(map, mapOf(1L to "a", 2L to "b")).insertEntries(map)
        // Reads the value column of table places for the row with key 2, with the key bound as a
        // text argument.
        assertEquals("b", LongMap.getLiteBase().rawQueryResult("SELECT value FROM places WHERE key=?", "2").readString())
    }
}
