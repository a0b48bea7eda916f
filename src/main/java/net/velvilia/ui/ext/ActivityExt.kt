/*
 * Starts the given activity class from any activity with a plain explicit intent, without extras
 * or flags.
 */
package net.velvilia.ui.ext

import android.app.Activity
import android.content.Intent

fun <T : Activity> T.startActivityOf(cls: Class<out Activity>) {
    startActivity(Intent(this, cls))
}
