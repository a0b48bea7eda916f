package com.pririlio.m

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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
    
    
    var endTime:Long=0
    var startTime:Long = System.currentTimeMillis()
    
    init {
        // endTime starts one month before startTime, so it holds the earlier bound of the range
        // and startTime the later one.
        endTime = MyDate(startTime).addMonths(-1).millis
    }
    
    
    fun createTimePickPanel(context: Context): View {
        //创建线性方向线性布局
        val emptyView = context.newHorizontalLinearLayoutContext()
        
        // btn1 edits and shows endTime, and btn2 edits and shows startTime.
        val btn1 = emptyView.newButton("开始时间").themeRed().applyLargeText() as Button
        val btn2 = emptyView.newButton("结束时间").themeRed().applyLargeText() as Button
        val btn3 = emptyView.newButton("查询").themeGreen().applyLargeText() as Button
        emptyView.addView(btn1) {
            // Zero width with weight 1 makes the two date buttons share the leftover width
            // equally, while the query button keeps its natural width.
            setWidthDpValue(0).setHeightDp(InputSize.height-7).setWeightFromInt(1)
        }
        emptyView.addView(btn2) {
            setWidthDpValue(0).setHeightDp(InputSize.height-7).setWeightFromInt(1).margins(10,0,0,0)
        }
        emptyView.addView(btn3) {
            wrapWidth().setHeightDp(InputSize.height-7).margins(10,0,0,0)
        }
        btn1.text = DateUtil.formatDate(endTime)
        btn2.text = DateUtil.formatDate(startTime)
    
        btn1.setOnClick {
            showDatePicker(endTime) {
                btn1.text = DateUtil.formatDate(it)
                endTime = it
            }
        }
        
        btn2.setOnClick {
            showDatePicker(startTime) {
                btn2.text = DateUtil.formatDate(it)
                startTime = it
            }
        }
        // Choosing dates only updates the fields; the list reloads with the new range only when
        // this button is pressed.
        btn3.setOnClick{
            resetAdapter()
        }
        return emptyView
    }
    
    
    
    override fun createItemView(context: Context, groupPosition: Int, parent: ViewGroup, item: OrderItem): View {
        return TitleDateMsgStatusItemView(context)
    }
    
    override fun bindItemView(groupPosition: Int, itemView: View, parent: ViewGroup, item: OrderItem) {
        val btv = itemView as TitleDateMsgStatusItemView
        // For example, 1500 minutes gives 1 day, 1 hour, 0 minutes, shown as "时长:1天1时0分". Under 60
        // minutes shows total minutes only.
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
        
        // Index 0 puts the panel above the content that super.onCreateContent already added.
        contentView.addView(headView,0,createParams().matchWidth().wrapHeight().setMargin(10))
        resetAdapter()
    }
    
    
    override fun onRequestItems(): List<OrderItem> {
        // The earlier bound (endTime) is passed first, and results are ordered newest date first.
        return Proto.queryOrders(endTime,startTime).sortedByDescending { it.date }
    }
    
}
