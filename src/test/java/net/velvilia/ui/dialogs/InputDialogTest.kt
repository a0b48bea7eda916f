/*
 * Checks that each input dialog kind builds an EditText with its own input type flags, by creating
 * and showing one dialog of each kind on a plain activity.
 */
package net.velvilia.ui.dialogs

import android.app.Activity
import android.app.Application
import android.text.InputType
import android.view.ViewGroup
import android.widget.EditText
import net.velvilia.util.app.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InputDialogTest {
    /** Each kind of input dialog opens its box with its own input type, a password one hidden. */
    @Test
    fun eachInputDialogSetsItsInputType() {
        App.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val text = InputType.TYPE_CLASS_TEXT
        val number = InputType.TYPE_CLASS_NUMBER
        // Each dialog, built with an empty callback, maps to the exact flags its box must carry.
        // Password kinds combine their class with the matching password variation.
        val types = mapOf(
            PasswordInputDialog {} to (text or InputType.TYPE_TEXT_VARIATION_PASSWORD),
            PasswordNumberInputDialog {} to (number or InputType.TYPE_NUMBER_VARIATION_PASSWORD),
            NumberInputDialog {} to number,
            PhoneInputDialog {} to InputType.TYPE_CLASS_PHONE,
            EmailInputDialog {} to (text or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS))
        for ((dialog, type) in types) {
            // The dialog is shown so that its view is built. The title is the same for every kind.
            val shown = dialog.createDialog(activity, "密码", null).apply { show() }
            // The dialog's view is a group whose first child is the input box.
            val box = (shadowOf(shown).view as ViewGroup).getChildAt(0) as EditText
            // The class name is the failure message, so it names the dialog with the wrong type.
            assertEquals(dialog.javaClass.simpleName, type, box.inputType)
        }
    }
}
