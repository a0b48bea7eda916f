/*
 * Checks ConfirmDialog's two buttons using an anonymous subclass that records which hook ran. The
 * same instance is shown twice, once answered with OK and once with cancel. Each time, the
 * AlertDialog returned by show must close.
 */
package net.velvilia.ui.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import net.velvilia.util.app.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfirmDialogTest {
    /**
     * OK runs only the confirm block; cancel runs only the cancel one. Both close the dialog.
     */
    @Test
    fun okConfirmsAndCancelCancels() {
        App.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calls = ArrayList<String>()
        // Overrides both hooks so the calls list shows which one each button triggered, and in
        // what order.
        val confirm = object : ConfirmDialog() {
            override fun onConfirm() {
                calls.add("ok")
            }

            override fun onCancelled() {
                calls.add("cancel")
            }
        }

        val first = confirm.show(activity, "还车", "确定还车吗?")
        click(first, DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("ok"), calls)
        assertEquals(false, first.isShowing)

        // The same ConfirmDialog instance can be shown again after its first dialog has closed.
        val second = confirm.show(activity, "还车", "确定还车吗?")
        click(second, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("ok", "cancel"), calls)
        assertEquals(false, second.isShowing)
    }

    /**
     * Clicks a button of the shown dialog, then idles the main looper so anything posted by the
     * click runs before the checks.
     */
    private fun click(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
