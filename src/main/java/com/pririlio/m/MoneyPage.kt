/*
 * Shows the logged-in user's balance and deposit, with title actions, a top-up button and a
 * deposit note. onCreateContent builds the layout, sends the user to LoginPage when nobody is
 * logged in, subscribes to User messages, starts Proto.userInfo() in the background and renders
 * once. onMessage then calls refreshBalance again for each User message. moneyView and depositView
 * are lateinit and only assigned in onCreateContent, so refreshBalance must not run before them.
 */
package com.pririlio.m

import android.content.Context
import android.widget.LinearLayout
import android.view.View
import android.widget.TextView
import com.pririlio.m.protocol.Proto
import com.pririlio.m.protocol.User
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.addButton
import net.velvilia.ui.ext.addTextView
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.centerText
import net.velvilia.ui.ext.htmlText
import net.velvilia.ui.ext.matchHeight
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.setMargin
import net.velvilia.ui.ext.margins
import net.velvilia.ui.ext.setOnClick
import net.velvilia.ui.ext.setWeightFromInt
import net.velvilia.ui.ext.setWidthDpValue
import net.velvilia.ui.ext.styleRed
import net.velvilia.ui.ext.text
import net.velvilia.ui.ext.textColorPrimary
import net.velvilia.ui.ext.textSizeSp
import net.velvilia.ui.ext.wrapContent
import net.velvilia.ui.page.TitledPage
import net.velvilia.util.KUtil
import net.velvilia.util.Msg

class MoneyPage : TitledPage() {

    lateinit var user: User
    lateinit var moneyView: TextView
    lateinit var depositView: TextView

    /**
     * Two decimal places, e.g. 3.5 gives "3.50".
     */
    private fun formatMoney(v: Double) = "%1\$1.2f".format(v)

    /**
     * Adds an empty spacer with zero size along the layout's orientation and the given weight, so
     * it takes a share of the leftover space. The two weight-1 spacers in onCreateContent split
     * the free height evenly and centre the balance texts between them.
     */
    fun LinearLayout.addFlex(weight: Int = 1): View {
        val view = View(this.context)
        view.id = nextId()
        if (orientation == LinearLayout.VERTICAL) {
            addView(view) {
                matchWidth().setHeightDp(0).setWeightFromInt(weight)
            }
        } else {
            addView(view) {
                matchHeight().setWidthDpValue(0).setWeightFromInt(weight)
            }
        }
        return view
    }

    /**
     * Calls Proto.tuiKuanStatus() off the main thread, then pushes the page on the main thread. A
     * non-empty status opens TuiKuanQueryPage; an empty one opens TuiKuanPage.
     */
    fun onTuiKuanAction() {
        KUtil.runInBackground {
            val needQuery = Proto.tuiKuanStatus().isNotEmpty()
            KUtil.runOnMain {
                if (needQuery) {
                    pushPage(TuiKuanQueryPage())
                } else {
                    pushPage(TuiKuanPage())
                }
            }
        }
    }

    // The balance includes the deposit; only the part above the deposit is shown as money.
    fun refreshBalance() {
        // Reads the logged-in user fresh on each call instead of the user field; when it is null
        // both texts stay as they are.
        val user = User.getLoggedInUser()
        if (user != null) {
            // Truncates to whole cents, so a balance of 0.004 gives 0.4, which becomes 0, and both
            // lines show zero.
            if ((user.balance * 100).toInt() == 0) {
                moneyView.text = "余额:0 元"
                depositView.text = "押金:0 元"
            } else {
                // With balance 150 and deposit 99, money shows 51.00 and deposit 99.00. With
                // balance 50 and deposit 99, money shows 0 and deposit 50.00, so the whole balance
                // counts as deposit.
                if (user.balance >= user.deposit) {
                    moneyView.text = "余额:${formatMoney(user.balance - user.deposit)}元"
                    depositView.text = "押金:${formatMoney(user.deposit)}元"
                } else {
                    moneyView.text = "余额:0 元"
                    depositView.text = "押金:${formatMoney(user.balance)}元"
                }
            }
        }
    }

    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        titleBar.setTitle("我的钱包")
        titleBar.showBack()
        titleBar.addAction("退款").onClick {
            onTuiKuanAction()
        }
        titleBar.addAction("明细").onClick {
            pushPage(PayLogPage())
        }

        // Without a logged-in user the page hands over to LoginPage and closes, returning before
        // user, moneyView and depositView are assigned.
        val user: User? = User.getLoggedInUser()
        if(user == null){
            pushPage(LoginPage())
            finish()
            return
        }

        this.user = user

        contentView.setBackgroundResource(R.mipmap.money_bg)

        contentView.addFlex()

        moneyView = contentView.addTextView {
            wrapContent().setMargin(20).setGravityCenter()
        }.textSizeSp(30).text("余额:0.00元")


        depositView = contentView.addTextView {
            wrapContent().setMargin(20).setGravityCenter()
        }.textSizeSp(20).text("押金:0.00元")

        contentView.addFlex()

        contentView.addButton("充值") {
            matchWidth().setMargin(20)
        }.styleRed().setOnClick {
            pushPage(PayPage())
        }

        // toInt drops the fraction, so a deposit of 99.9 appears as 99 in the note.
        val deposit = user.deposit.toInt()
        contentView.addTextView { wrapContent().margins(20, 0, 20, 30).setGravityCenter() }.centerText()
                .textColorPrimary().htmlText {
                    append("首次使用需充值押金")
                    fontColor(Colors.red) {
                        append(" $deposit ")
                    }
                    append("元")
                    lineBreak()
                    append("押金原路退还时间1-7个工作日，在此期间您的账号无法用车")
                }

        // Subscribes this page to User messages, which onMessage turns into balance refreshes.
        sub(User::class.java)

        // refreshBalance below first renders the cached user; the request runs off the main
        // thread.
        KUtil.runInBackground {
            Proto.userInfo()
        }

        refreshBalance()
    }

    /**
     * User messages re-render the balance; every other message goes to the base page.
     */
    override fun onMessage(msg: Msg) {
        if(msg.matches(User::class.java)){
            refreshBalance()
        }else{
            super.onMessage(msg)
        }
    }
}
