package net.velvilia.ui.activities

import android.support.v7.app.AppCompatActivity
import net.velvilia.util.ToastUtil

/**
 * Base of the library's activities.
 */
open class BaseActivity : AppCompatActivity() {

    /** any thread */
    fun showToast(text: String?) = ToastUtil.show(text)

    fun showMessage(text: String?) = showToast(text)
}
