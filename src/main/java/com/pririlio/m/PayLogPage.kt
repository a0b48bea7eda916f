/*
 * List page for the recharge history. getItems fetches payment records from Proto, and each record
 * is drawn as an icon row showing the order number, the amount in yuan and a smart-formatted date.
 */
package com.pririlio.m

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pririlio.m.protocol.PayLog
import com.pririlio.m.protocol.Proto
import net.velvilia.ui.page.ListPage
import net.velvilia.ui.res.Res
import net.velvilia.ui.widget.listview.itemview.ImageTitleDateMsgStatusItemView
import net.velvilia.util.MyDate

class PayLogPage : ListPage<PayLog>() {
    override fun createItemView(context: Context, position: Int, parent: ViewGroup, item: PayLog): View {
        // Only a fixed separator size of 10 is set here; all the text and the icon are filled in
        // later by bindItemView.
        return ImageTitleDateMsgStatusItemView(context).also {
            it.setSeparatorSize(10)
        }
    }

    override fun bindItemView(position: Int, itemView: View, parent: ViewGroup, item: PayLog) {
        val v = itemView as ImageTitleDateMsgStatusItemView
        // The two branches differ only in the icon: fromWeixin records get the wx drawable and the
        // others get the alipay one.
        if (item.fromWeixin) {
            v.bindWithTimestamp(
                    Res.getDrawableCompat(R.mipmap.wx),
                    "订单号:" + item.order,
                    0,
                    "${item.money}元",
                    MyDate(item.date).formatSmart())
        } else {
            v.bindWithTimestamp(
                    Res.getDrawableCompat(R.mipmap.alipay),
                    "订单号:" + item.order,
                    0,
                    "${item.money}元",
                    MyDate(item.date).formatSmart())
        }
    }

    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        super.onCreateContent(context, contentView)
        quickTitleBar.title ="充值明细"
        quickTitleBar.showBack()

        // resetAdapter runs after the title bar is configured and loads the list through getItems.
        resetAdapter()

    }

    override fun getItems(): List<PayLog> {
        return Proto.payList();
    }
}
