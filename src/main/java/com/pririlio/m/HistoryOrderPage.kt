/*
 * Shows the user's orders within a chosen date range as a list, with a row of date buttons above
 * it. The startTime and endTime fields are the shared state: the date pickers write them, and
 * onRequestItems reads them whenever the list is reloaded. The query button and onCreateContent
 * both reload through resetAdapter. Each row shows the amount, the date and a duration built from
 * the order's minutes.
 */
package com.pririlio.m

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.pririlio.m.protocol.OrderItem
import com.pririlio.m.protocol.Proto

import net.velvilia.theme.InputSize
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.applyLargeText
import net.velvilia.ui.ext.createParams
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.newButton
import net.velvilia.ui.ext.newHorizontalLinearLayoutContext
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.setMargin
import net.velvilia.ui.ext.margins
import net.velvilia.ui.ext.setOnClick
import net.velvilia.ui.ext.setWeightFromInt
import net.velvilia.ui.ext.setWidthDpValue
import net.velvilia.ui.ext.themeGreen
import net.velvilia.ui.ext.themeRed
import net.velvilia.ui.ext.wrapHeight
import net.velvilia.ui.ext.wrapWidth
import net.velvilia.ui.page.ListPage
import net.velvilia.ui.widget.listview.itemview.TitleDateMsgStatusItemView
import net.velvilia.util.DateUtil
import net.velvilia.util.MyDate

class HistoryOrderPage : ListPage<OrderItem>() {
    
    
    /**
     * The 0 here is replaced in init, which runs after endTime is set because initializers run in
     * declaration order.
     */
    var startTime:Long=0
    var endTime:Long = System.currentTimeMillis()
    
    init {
        // The range starts one month before it ends.
        startTime = MyDate(endTime).addMonths(-1).millis
    }
    
    
    fun createTimePickPanel(context: Context): View {
        //创建线性方向线性布局
        val panel = context.newHorizontalLinearLayoutContext()
        
        val startButton = panel.newButton("开始时间").themeRed().applyLargeText()
        val endButton = panel.newButton("结束时间").themeRed().applyLargeText()
        val queryButton = panel.newButton("查询").themeGreen().applyLargeText()
        panel.addView(startButton) {
            // A width of 0 with weight 1 on both date buttons splits the space the query button
            // leaves over equally between them.
            setWidthDpValue(0).setHeightDp(InputSize.height-7).setWeightFromInt(1)
        }
        panel.addView(endButton) {
            setWidthDpValue(0).setHeightDp(InputSize.height-7).setWeightFromInt(1).margins(10,0,0,0)
        }
        panel.addView(queryButton) {
            wrapWidth().setHeightDp(InputSize.height-7).margins(10,0,0,0)
        }
        // The labels start from the range set in init, so they match what the first query uses.
        startButton.text = DateUtil.formatDate(startTime)
        endButton.text = DateUtil.formatDate(endTime)
    
        startButton.setOnClick {
            // Picking a date only changes the field and the label, and the list is not refreshed
            // until the query button is pressed.
            showDatePicker(startTime) {
                startButton.text = DateUtil.formatDate(it)
                startTime = it
            }
        }
        
        endButton.setOnClick {
            showDatePicker(endTime) {
                endButton.text = DateUtil.formatDate(it)
                endTime = it
            }
        }
        queryButton.setOnClick{
            resetAdapter()
        }
        return panel
    }
    
    
    
    override fun createItemView(context: Context, groupPosition: Int, parent: ViewGroup, item: OrderItem): View {
        return TitleDateMsgStatusItemView(context)
    }
    
    override fun bindItemView(groupPosition: Int, itemView: View, parent: ViewGroup, item: OrderItem) {
        // The cast holds because createItemView always builds a TitleDateMsgStatusItemView.
        val btv = itemView as TitleDateMsgStatusItemView
        // For example, 1500 minutes gives day 1, hour 1 and minute 0, which shows as "时长:1天1时0分",
        // and 130 minutes gives "时长:2时10分".
        val day = item.minutes / (24 * 60)
        val hour = item.minutes % (24 * 60) / 60
        val minute = item.minutes % 60
        var duration = ""
        if (day > 0) duration = "时长:" + day + "天" +
                hour + "时" + minute + "分"
        else if (hour > 0) {
            duration = "时长:" + hour + "时" + minute + "分"
        } else duration = "时长:" + item.minutes + "分钟"
        btv.setValues("${item.money}元", MyDate(item.date).formatDateTime(), duration, "")
    }
    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        super.onCreateContent(context, contentView)
        titleBar.setTitle("我的行程")
        titleBar.showBack()
        val headView = createTimePickPanel(context)
        
        // Index 0 puts the panel above the views that super.onCreateContent has already added.
        contentView.addView(headView,0,createParams().matchWidth().wrapHeight().setMargin(10))
        // The first load uses the default one-month range.
        resetAdapter()
    }
    
    
    override fun onRequestItems(): List<OrderItem> {
        // Results are ordered newest date first.
        return Proto.queryOrders(startTime,endTime).sortedByDescending { it.date }
    }
    
}
