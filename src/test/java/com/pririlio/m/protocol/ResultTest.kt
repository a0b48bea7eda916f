/*
 * Checks how Result reads a reply's status field and how it treats a missing reply.
 */
package com.pririlio.m.protocol

import android.app.Application
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResultTest {
    @Test
    fun successStatusesAndMissingReply() {
        // Statuses 1000, 0 and 9020 all count as success.
        for (status in listOf(1000, 0, 9020)) assertTrue(Result(JSONObject().put("status", status)).isSuccess())
        assertFalse(Result(JSONObject().put("status", 1001)).isSuccess())
        val noStatus = Result(JSONObject().put("msg", "x"))
        // A reply without a status reads as -1, which is not a success.
        assertEquals(-1, noStatus.status)
        assertFalse(noStatus.isSuccess())
        // A null reply is empty and is never a success.
        assertTrue(Result(null).isEmpty())
        assertFalse(Result(null).isSuccess())
    }
}
