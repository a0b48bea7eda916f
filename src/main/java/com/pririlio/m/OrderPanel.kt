/*
 * Builds a white vertical panel that shows the rider's active order in three rows, with a top row
 * holding a status text and an unlock button, a middle row with the bike-number and start-time
 * labels, and a light-gray bar with a status tag, the estimated fee and a return button. The two
 * button clicks go to the replaceable onOpenLock and onBackBike callbacks, so the host decides
 * what unlocking and returning do. The host calls refresh() to load the logged-in user's order
 * data and show the panel, and calls hide() to take it out of the layout.
 */
package com.pririlio.m

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pririlio.m.protocol.User
import net.velvilia.ext.colorDrawable
import net.velvilia.ext.withSize
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.addGrayLineWithConfig
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.applyLargeText
import net.velvilia.ui.ext.applyMediumText
import net.velvilia.ui.ext.applySmallText
import net.velvilia.ui.ext.asHorizontal
import net.velvilia.ui.ext.centerText
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.gravityCenterLeft
import net.velvilia.ui.ext.leftImage
import net.velvilia.ui.ext.matchHeight
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.multiLine
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setGravityEnd
import net.velvilia.ui.ext.setGravityStart
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.setMarginHorizontal
import net.velvilia.ui.ext.setMarginsDp
import net.velvilia.ui.ext.setOnClick
import net.velvilia.ui.ext.setVertical
import net.velvilia.ui.ext.setWeightFromInt
import net.velvilia.ui.ext.setWidthDpValue
import net.velvilia.ui.ext.textColor
import net.velvilia.ui.ext.textColorAccent
import net.velvilia.ui.ext.textColorPrimary
import net.velvilia.ui.ext.textColorWhite
import net.velvilia.ui.ext.wrapContent
import net.velvilia.ui.ext.wrapHeight
import net.velvilia.ui.res.getResDrawable
import net.velvilia.util.MyDate

class OrderPanel(context: Context) : LinearLayout(context) {
    val addressView: TextView
    val bikeView: TextView
    val startTimeView: TextView
    val feeView: TextView
    /**
     * Both callbacks start as no-ops, so a tap before the host assigns them does nothing. The
     * click lambdas read these properties at tap time, so assigning them after construction still
     * takes effect.
     */
    var onOpenLock: () -> Unit = {}
    var onBackBike: () -> Unit = {}
    /**
     * This is a width in dp, passed to setWidthDpValue for both buttons so that they line up at
     * the same width.
     */
    val BTN_WIDTH = 80

    init {
        id = nextId()
        setVertical()
        setBackgroundColor(Color.WHITE)

        val topLayout = LinearLayout(context)
            .apply { id = nextId() }
            .asHorizontal()
        // The top row has a fixed 50dp height, and both of its children use matchHeight to fill
        // it.
        addView(topLayout) { matchWidth().setHeightDp(50) }

        addressView = TextView(context)
            .apply { id = nextId() }
            .gravityCenterLeft().applyLargeText().textColorAccent()
            .apply { setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10)) }
        addressView.apply { text = "车辆使用中";leftImage(getResDrawable(R.mipmap.pos_red_min).withSize(15), 5) }
        // A zero width with weight 1 lets the status text take all the width left over after the
        // fixed-width unlock button.
        topLayout.addView(addressView) { setWidthDpValue(0).setWeightFromInt(1).matchHeight().setGravityStart() }
        TextView(context)
            .apply { id = nextId() }
            .gravityCenterLeft().applyMediumText().textColorPrimary()
            .apply { setBackgroundDrawable(colorDrawable(Colors.red, Colors.orange)) }
            .textColorWhite()
            .apply { text = "开锁"
                centerText().setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10))
            }
            .also { topLayout.addView(it) { setWidthDpValue(BTN_WIDTH).matchHeight() } }
            .setOnClick { onOpenLock() }

        addGrayLineWithConfig()
        val infoLayout = LinearLayout(context)
            .apply { id = nextId() }
            .asHorizontal()
            .apply { setPadding(dpToPx(20),dpToPx(20),dpToPx(20),dpToPx(20)) }
        addView(infoLayout) { matchWidth().wrapHeight() }

        bikeView = TextView(context)
            .apply { id = nextId() }
            .gravityCenterLeft().applyMediumText().textColorPrimary().centerText().multiLine()
        // The value part starts empty, and refresh() later replaces the whole label with the bike
        // key filled in.
        bikeView.apply { text = buildLabel("自行车编号", "")  }
        infoLayout.addView(bikeView) { wrapContent().setGravityCenter() }
        startTimeView = TextView(context)
            .apply { id = nextId() }
            .gravityCenterLeft().applyMediumText().textColorPrimary().centerText().multiLine()
        startTimeView.apply { text = buildLabel("开始使用时间", "") }
        // The start-time label sits beside the bike label, with a 20 margin on its left side only.
        infoLayout.addView(startTimeView) { wrapContent().setGravityCenter().setMarginHorizontal(20, 0) }

        val statusLayout = LinearLayout(context)
            .apply { id = nextId() }
            .asHorizontal()
            .apply { setBackgroundColor(Color.LTGRAY);setPadding(dpToPx(10),dpToPx(0),dpToPx(0),dpToPx(0)) }
        // The gray bar's left padding is 10dp and its other sides are zero, so the return button
        // reaches the right edge.
        addView(statusLayout) { matchWidth().setHeightDp(50) }

        TextView(context)
            .apply { id = nextId() }
            .gravityCenterLeft().applySmallText().textColor(Colors.red)
            .apply { text = "使用中" }
            .also { statusLayout.addView(it) { wrapContent().setGravityCenter() } }
        TextView(context)
            .apply { id = nextId() }
            .gravityCenterLeft().applyMediumText().textColorPrimary().textColor(Color.DKGRAY)
            .apply { text = "预计金额" }
            .also { statusLayout.addView(it) { wrapContent().setMarginsDp(20, 0, 20, 0).setGravityCenter() } }

        feeView = TextView(context)
            .apply { id = nextId() }
            .gravityCenterLeft().applyMediumText().textColorPrimary().textColorPrimary()
        feeView.apply { text = "" }
        // The fee view takes weight 1 between the fixed-size labels and the return button, which
        // pushes the button to the end of the bar.
        statusLayout.addView(feeView) { setWidthDpValue(0).setWeightFromInt(1).wrapHeight().setGravityCenter() }

        TextView(context)
            .apply { id = nextId() }
            .gravityCenterLeft().applyMediumText().textColorPrimary().textColorWhite()
            .apply { setBackgroundDrawable(colorDrawable(Colors.red, Colors.orange)) }
            .centerText()
            .apply { text = "还车" }
            .also { statusLayout.addView(it) { setWidthDpValue(BTN_WIDTH).matchHeight().setGravityEnd() } }
            .setOnClick { onBackBike() }
    }

    // Two-line label: gray title above the darker value.
    fun buildLabel(title: String, desc: String): Spanned = Html.fromHtml("<font size=\"12\" color=\"#909090\">$title</font><br/><font size=\"8\" color=\"#555555\">$desc</font>")

    /**
     * The views change only when a user is logged in and user.order_active is true. With no user,
     * or no active order, the method leaves the text and visibility as they were and does not hide
     * the panel, so callers must call hide() themselves.
     */
    fun refresh() {
        val user = User.getLoggedInUser()
        if (user != null && user.order_active) {
            bikeView.text = buildLabel("自行车编号", user.key_qrcode)
            startTimeView.text = buildLabel("开始时间", MyDate(user.order_starttime).formatDateTime())
            // The fee text is order_money followed directly by the unit character, with no
            // formatting or rounding applied here.
            feeView.text = "${user.order_money}元"
            visibility = View.VISIBLE
            // bringToFront moves the panel to the top of its parent's child order, so it draws
            // above sibling views that overlap it.
            bringToFront()
        }
    }

    /**
     * GONE removes the panel from layout as well as from view, and a later refresh() with an
     * active order sets it back to VISIBLE.
     */
    fun hide() { visibility = View.GONE }
}
