/*
 * Welcome screen that shows the R.mipmap.wel image for at least 500 ms. It then opens MainActivity
 * when Proto reports a logged-in session, or otherwise opens the login page.
 */
package com.pririlio.m

import com.pririlio.m.protocol.Proto
import net.velvilia.kutil.ui.activities.BaseWelcomeActivity
import net.velvilia.ui.activities.PageUtil
import net.velvilia.ui.ext.startActivityOf

class StartActivity : BaseWelcomeActivity() {
    override fun onWelcomeDone() {
        if (Proto.isLogined()) {
            startActivityOf(MainActivity::class.java)
        } else {
            PageUtil.openPage(this, LoginPage())
        }
    }

    override fun loadData() {
        setMinDuration(500)
    }

    override fun getImageRes(): Int {
        return R.mipmap.wel
    }

    override fun getImageResIds(): IntArray {
        return IntArray(0)
    }
}
