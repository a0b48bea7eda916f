/*
 * Exercises the version check and push registration against JobRig's server. A forced
 * VersionUpdater.checkUpdate first reports an up-to-date app with a toast. After the server's
 * versions change, it shows a single mandatory-update dialog whose positive button ends in a
 * package install intent. The push test opens the main activity for a logged-in rider and waits
 * until the server holds that phone's push client id.
 */
package com.pririlio.m

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import com.igexin.sdk.PushManager
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdatePushJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() { JobRig.server }
    }

    @Test
    fun versionCheckFindsTheForcedUpdateAndDownloadsIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        JobRig.server.setVersions("1.0", "1.0")
        VersionUpdater.checkUpdate(activity, true)
        // With both server versions equal at 1.0, the forced check only shows the up-to-date
        // toast.
        JobRig.waitFor { ShadowToast.getTextOfLatestToast() == "已是最新版本" }

        JobRig.server.setVersions("2.0", "1.5")
        VersionUpdater.checkUpdate(activity, false) // checked less than 8 hours ago: nothing
        // Passing true checks again at once, even though the previous check was recent.
        VersionUpdater.checkUpdate(activity, true)
        JobRig.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The skipped unforced call must not have added a second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals("必须更新后才能使用", shadowOf(dialog).title)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val install = JobRig.nextIntent()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun pushClientIdIsRegisteredWithTheServer() {
        JobRig.login("13800000011")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val cid = PushManager.getInstance().getClientid(JobRig.app)
        // Polls because registration finishes asynchronously. cid was read once above, so only the
        // server side is awaited here.
        JobRig.waitFor { cid != null && JobRig.server.clientId("13800000011") == cid }
    }
}
