package com.pririlio.m

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pririlio.m.protocol.Proto
import com.pririlio.m.protocol.User
import com.pririlio.m.stub.AppStart
import com.pririlio.m.stub.RentalServer
import net.velvilia.ui.activities.ContainerActivity
import net.velvilia.ui.activities.PageUtil
import net.velvilia.ui.page.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the job tests share: the stand-in server (one per test sandbox, as Proto reads its address
 * once; touch [server] before Proto), a rider logged in through Proto, the activities the app
 * starts, and waiting for work off the main thread.
 */
object JobRig {
    val server: RentalServer by lazy { AppStart.startServer() }
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Logs [tel] in with the code the server sent, as the login page does. */
    fun login(tel: String): User {
        assertTrue(Proto.sendLoginCode(tel))
        assertTrue(Proto.login(tel, server.lastCode(tel)))
        return Proto.userInfo()!!
    }

    /** Runs the main looper until [done] holds (work off the main thread) or 5 s have passed. */
    fun waitFor(done: () -> Boolean) {
        // counted, as Robolectric's clock stands still while the looper is idle
        for (i in 0 until 500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        fail("waited 5 s in vain")
    }

    fun nextIntent(): Intent {
        var intent: Intent? = null
        waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The activity the app started next, of class [cls], created and shown. */
    fun <T : Activity> started(cls: Class<T>, intent: Intent = nextIntent()): T {
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The page the app opened next, shown in its container. */
    @Suppress("UNCHECKED_CAST")
    fun <T : BaseFragment> startedPage(): T = started(ContainerActivity::class.java).page as T

    fun <T : BaseFragment> open(page: T): T {
        PageUtil.openPage(app, page)
        return startedPage()
    }

    fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Every text shown under [v], joined by "|". */
    fun texts(v: View) = views(v).filterIsInstance<TextView>().joinToString("|") { it.text }

    fun click(v: View, label: String) {
        shadowOf(Looper.getMainLooper()).idle()
        views(v).filterIsInstance<TextView>().first { it.text.toString() == label }.performClick()
    }
}
