/*
 * Builds a refund request screen with a notice and a green request button, which is disabled when
 * the logged-in user's balance is below 0.01. Pressing it calls Proto.refundDeposit on a
 * background thread and shows the result on the main thread: an OK dialog that closes the page on
 * success, or an alert on failure.
 */
package com.pririlio.m

import android.content.Context
import android.widget.LinearLayout
import com.pririlio.m.protocol.Proto
import com.pririlio.m.protocol.User
import net.velvilia.ui.dialogs.OKDialog
import net.velvilia.ui.dialogs.showAlert
import net.velvilia.ui.ext.*
import net.velvilia.ui.page.TitledPage
import net.velvilia.util.KUtil

/**
 * 退款申请页面
 *
 * TuiKuanPage - 提供押金和余额退款功能
 */
class TuiKuanPage : TitledPage() {
    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        titleBar.title = "退款"
        titleBar.showBack()

        val noticeView = contentView.addTextView {
            wrapContent().setMargin(20).setGravityCenter()
        }.centerText()

        noticeView.text("押金和余额原路退还, 需1-7个工作日，在此期间您的账号无法用车")

        val btn = contentView.addButton("申请退款") {
            matchWidth().setMargin(20)
        }.themeGreen().setOnClick {
            onTuiKuan()
        }

        // Nothing to refund: disable the request button
        val user = User.getLoggedInUser()
        if (user != null && user.balance < 0.01) {
            noticeView.text("没有押金或余额可退")
            btn.isEnabled = false
        }
    }

    /**
     * 申请退款
     * 提交退款请求
     */
    fun onTuiKuan() {
        // Only the result dialog is posted back to the main thread; the request itself runs off
        // it.
        KUtil.runInBackground({
            val success = Proto.refundDeposit()
            KUtil.runOnMain {
                showRefundResult(success)
            }
        })
    }

    /**
     * 显示退款结果
     * @param success 退款申请是否成功
     */
    fun showRefundResult(success: Boolean) {
        if (success) {
            object : OKDialog() {
                override fun onConfirm() {
                    finish()
                }
            }.show(activity as Context, "退款", "您的退款申请已受理")
        } else {
            showAlert("操作失败")
        }
    }
}
