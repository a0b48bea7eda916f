/*
 * Shows one fragment at a time in a single container by hiding whichever fragment was shown last,
 * which is tracked in currentFragment. addFragment, showFragment and showByTag each find fragments
 * by tag through the FragmentManager, build one transaction that hides the current fragment and
 * adds or shows the target, commit it, and then record the target as current. showFragment adds a
 * fragment when nothing holds its tag and otherwise defers to showByTag. A tag already held by a
 * different instance is only logged as an error.
 */
package net.velvilia.ui.util

import android.app.Fragment
import android.app.FragmentManager
import net.velvilia.ui.page.BaseFragment
import net.velvilia.util.log.xlog

class FragmentHelper(private val fragmentManager: FragmentManager, private val containerId: Int) {
    private var currentFragment: Fragment? = null

    val baseFragment: BaseFragment?
        get() {
            // currentFragment is a mutable property, so Kotlin cannot smart-cast it after the is
            // check; that is why an explicit cast follows.
            return if (currentFragment is BaseFragment)
                currentFragment as BaseFragment
            else
                null
        }

    fun findFragment(tag: String): Fragment? {
        return fragmentManager.findFragmentByTag(tag)
    }

    fun addFragment(newFragment: Fragment, tag: String) {
        xlog.debug("addFragment: ", newFragment.javaClass.simpleName)

        val existed = findFragment(tag)

        // The same instance is already registered under this tag, so it only needs showing. The
        // current fragment is hidden unless it is that same instance.
        if (existed === newFragment) {
            fragmentManager.beginTransaction()
                .apply { currentFragment?.takeIf { it !== newFragment }?.let { hide(it) } }
                .show(newFragment)
                .commit()

            currentFragment = newFragment
        } else {
            // Another instance already owns this tag: only an error is logged, and neither the
            // container nor currentFragment changes.
            if (existed != null) {
                xlog.error()
            } else {
                val t = fragmentManager.beginTransaction()
                currentFragment?.let { t.hide(it) }

                t.add(containerId, newFragment, tag)
                t.commit()

                currentFragment = newFragment
            }
        }
    }

    fun showFragment(newFragment: Fragment, tag: String) {
        val existed = findFragment(tag)

        if (existed == null) {
            addFragment(newFragment, tag)
        } else {
            // When the tag belongs to a different instance, the registered fragment is still shown
            // and newFragment is ignored apart from the logged error.
            showByTag(tag)
            if (existed !== newFragment) {
                xlog.error()
            }
        }
    }

    fun showByTag(tag: String) {
        val fragment = findFragment(tag)
        if (fragment == null) {
            xlog.error()
        } else {
            val t = fragmentManager.beginTransaction()

            // Hiding is skipped when the target is already current, so showing the current
            // fragment again leaves it visible.
            if (currentFragment != null && currentFragment !== fragment)
                t.hide(currentFragment!!)

            t.show(fragment)
            t.commit()

            currentFragment = fragment
        }
    }
}
