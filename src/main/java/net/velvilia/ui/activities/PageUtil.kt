package net.velvilia.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import net.velvilia.ui.page.BaseFragment

/**
 * Opens a page in a new ContainerActivity. The page instance waits here under an id that the
 * Intent carries until the container takes it.
 */
object PageUtil {
    private const val PAGE_ID = "net.velvilia.page.id"
    private val pages = HashMap<Int, BaseFragment>()
    private var lastId = 0

    @JvmStatic
    fun openPage(context: Context, page: BaseFragment) {
        val intent = Intent(context, ContainerActivity::class.java)
        synchronized(pages) {
            lastId++
            pages[lastId] = page
            intent.putExtra(PAGE_ID, lastId)
        }
        // started from the application or a service: the container needs a task of its own
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun startPage(context: Context, page: BaseFragment) = openPage(context, page)

    /** the page opened with this intent, once; null when there is none */
    @JvmStatic
    fun takePage(intent: Intent?): BaseFragment? {
        val id = intent?.getIntExtra(PAGE_ID, 0) ?: 0
        return synchronized(pages) { pages.remove(id) }
    }
}
