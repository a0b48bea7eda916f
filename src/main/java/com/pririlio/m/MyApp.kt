/*
 * Application start-up: sets the log level, theme colours and title bar style. It then opens the
 * database for a stored user and requests one location fix.
 */
package com.pririlio.m

import android.graphics.Color
import com.pririlio.m.protocol.User
import com.pririlio.m.protocol.openDatabase
import net.velvilia.gaodemap.GaoDe
import net.velvilia.theme.Colors
import net.velvilia.ui.widget.TitleBar
import net.velvilia.util.KUtil
import net.velvilia.util.app.YetApp
import net.velvilia.util.log.klog
import net.velvilia.util.log.xlog

class MyApp : YetApp(){


    override fun onCreate() {
        super.onCreate()

        xlog.setLevel(1)

        Colors.red = Color.parseColor("#D3453C")
        Colors.slate = Color.parseColor("#4c4553")

        TitleBar.setGlobalStyle(true)

        KUtil.isDebug()

        // The database is opened only when a saved user exists, keyed by its tel.
        val u = User.loadUser()
        if(u != null){
            openDatabase(u.tel)
        }

        GaoDe.instance.locationOnce(this){}

        // Formats a sample value to two decimals, giving "1.02", and logs it.
        val s = "%1\$1.2f".format(1.0234)
        klog("格式化: ", s)
    }

    override fun onAppVisible() {
    }
}
