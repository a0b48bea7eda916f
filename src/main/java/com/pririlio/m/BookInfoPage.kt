/*
 * Shows the logged-in user's current bike booking on a titled page. buildContent sets up the title
 * bar and starts queryBook, which asks the server for the user's info on a background thread. If
 * that reports a booking, onBooked adds one text line with the bike number and hold time on the
 * main thread. Otherwise it shows a toast. Nothing is shown or queried when no user was logged in
 * when the page was created.
 */
package com.pririlio.m

import android.content.Context
import android.widget.LinearLayout
import com.pririlio.m.protocol.Proto
import com.pririlio.m.protocol.User
import net.velvilia.ui.ext.addTextView
import net.velvilia.ui.ext.margin
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.textColorPrimary
import net.velvilia.ui.ext.wrapHeight
import net.velvilia.ui.page.TitledPage
import net.velvilia.util.KUtil

class BookInfoPage : TitledPage() {
    /**
     * Read once when the page is built, so a login after that point is not seen by queryBook.
     */
    private val loggedInUser = User.getLoggedInUser()

    fun queryBook() {
        if (loggedInUser == null) {
            toast("尚未登录")
        } else {
            KUtil.runInBackground {
                val user = Proto.userInfo()
                if (user == null) {
                    toast("查询失败")
                } else {
                    // A null result from userInfo gives the failure toast instead; only a non-null
                    // user with booking set reaches onBooked.
                    if (user.booking) {
                        onBooked()
                    } else {
                        toast("没有预约")
                    }
                }
            }
        }
    }

    override fun buildContent(context: Context, contentView: LinearLayout) {
        titleBar.setTitle("我的预约")
        titleBar.showBackButton()

        queryBook()
    }

    /**
     * Shows the booking that queryBook found (Proto.userInfo saved it), labelled as the map page's
     * booking panel labels it. Called from the background, so the view is added on the main thread.
     */
    fun onBooked() {
        val user = User.getLoggedInUser() ?: return
        KUtil.runOnMain {
            // book_endtime is split as minutes:seconds without zero padding, e.g. 125 becomes
            // "2:5".
            contentView.addTextView { matchWidth().wrapHeight().margin(20, 20, 20, 0) }.textColorPrimary().text =
                    "自行车编号 ${user.book_barcode}\n保留时间 ${user.book_endtime / 60}:${user.book_endtime % 60}"
        }
    }
}
