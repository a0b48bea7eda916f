/*
 * Shows the user's refund records in a single text view. Proto.tuiKuanStatus loads them on a
 * background thread, and display renders them on the main thread, reading each Triple as date,
 * status and amount.
 */
package com.pririlio.m

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.pririlio.m.protocol.Proto
import net.velvilia.ui.ext.*
import net.velvilia.ui.page.TitledPage
import net.velvilia.util.KUtil

/**
 * 退款状态查询页面
 *
 * TuiKuanQueryPage - 查询退款状态
 * 显示退款日期、状态、金额等信息
 */
class TuiKuanQueryPage : TitledPage() {
    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        titleBar.title = "退款状态查询"
        titleBar.showBack()

        val tv = contentView.addTextView {
            matchWidth().wrapHeight().setGravityCenter().setMargin(30)
        }.gravityCenterLeft()

        // Query refund status from server
        KUtil.runInBackground({
            val refunds = Proto.tuiKuanStatus()
            KUtil.runOnMain {
                display(tv, refunds)
            }
        })
    }

    /**
     * 显示退款状态列表
     * @param tv 显示控件
     * @param ls 退款信息列表
     */
    fun display(tv: TextView, ls: ArrayList<Triple<String, String, String>>) {
        // An empty list shows one plain message instead of building HTML.
        if (ls.isEmpty()) {
            tv.text("没有退款信息")
        } else {
            tv.htmlText {
                for (e in ls) {
                    append("日期:" + e.first)
                    lineBreak()
                    append("状态: " + e.second)
                    lineBreak()
                    append("金额: " + e.third)
                    lineBreak()
                    // The empty append followed by a break leaves a blank line, so each three-line
                    // record is set apart from the next.
                    append("")
                    lineBreak()
                }
            }
        }
    }
}
