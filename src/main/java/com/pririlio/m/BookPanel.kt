/*
 * Builds a white vertical panel for one bike booking: an address row, a bike-number label, and a
 * gray status row with a countdown and a cancel button. show() reads the logged-in user and
 * reverse-geocodes the booking position off the main thread. It then fills the views on the main
 * thread, makes the panel visible and starts tick(). tick() lowers seconds once a second until the
 * panel is hidden or the time runs out, then hides it. Each hide, including the one inside
 * formatTime at zero, calls onHidden. Pressing cancel passes the barcode stored by the last show()
 * to onCancelBook.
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
import net.velvilia.gaodemap.GaoDe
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
import net.velvilia.ui.ext.margin
import net.velvilia.ui.ext.matchHeight
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setGravityEnd
import net.velvilia.ui.ext.setGravityStart
import net.velvilia.ui.ext.setHeightDp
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
import net.velvilia.util.KUtil

class BookPanel(context: Context) : LinearLayout(context) {
    /**
     * Empty until show() copies book_barcode into it; the cancel click reads it at click time.
     */
    var barcode: String = ""

    val addressView: TextView
    val bikeView: TextView
    val timeView: TextView

    init {
        id = nextId()
        setVertical()
        setBackgroundColor(Color.WHITE)

        val addressLayout = LinearLayout(context).apply { id = nextId() }.asHorizontal()
        addressLayout.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10))
        addView(addressLayout) { matchWidth().wrapHeight().margin(0, 0, 0, 2) }

        addressView = TextView(context).apply { id = nextId() }.gravityCenterLeft().applyLargeText().textColorAccent()
        addressView.text = ""
        addressView.leftImage(getResDrawable(R.mipmap.pos_red_min).withSize(15), 5)
        // Zero width with weight 1 lets the address take all row width left after the icon.
        addressLayout.addView(addressView) { setWidthDpValue(0).setWeightFromInt(1).wrapHeight().setGravityStart() }

        addGrayLineWithConfig()

        val bikeLayout = LinearLayout(context).apply { id = nextId() }.asHorizontal()
        bikeLayout.setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(20))
        addView(bikeLayout) { matchWidth().wrapHeight() }

        bikeView = TextView(context).apply { id = nextId() }.gravityCenterLeft().applyMediumText().textColorPrimary().gravityCenterLeft()
        bikeView.setSingleLine(false)
        bikeView.text = formatLabel("自行车编号", "")
        bikeLayout.addView(bikeView) { wrapContent().margin(0, 0, 0, 0) }

        val bookLayout = LinearLayout(context).apply { id = nextId() }.asHorizontal()
        bookLayout.setBackgroundColor(Color.LTGRAY)
        bookLayout.setPadding(dpToPx(10), dpToPx(0), dpToPx(0), dpToPx(0))
        addView(bookLayout) { matchWidth().setHeightDp(50) }

        val statusView = TextView(context).apply { id = nextId() }.gravityCenterLeft().applySmallText().textColor(Colors.red)
        statusView.text = "预约中"
        bookLayout.addView(statusView) { wrapContent().setGravityCenter() }

        val holdLabelView = TextView(context).apply { id = nextId() }.gravityCenterLeft().applyMediumText().textColorPrimary().textColor(Color.DKGRAY)
        holdLabelView.text = "保留时间"
        bookLayout.addView(holdLabelView) { wrapContent().margin(20, 0, 20, 0).setGravityCenter() }

        timeView = TextView(context).apply { id = nextId() }.gravityCenterLeft().applyMediumText().textColorPrimary().textColorPrimary()
        timeView.text = ""
        // Weight 1 makes the countdown fill the space between the hold label and the 80dp cancel
        // button.
        bookLayout.addView(timeView) { setWidthDpValue(0).setWeightFromInt(1).wrapHeight().setGravityCenter() }

        val cancelLabel = TextView(context).apply { id = nextId() }.gravityCenterLeft().applyMediumText().textColorPrimary().textColorWhite()
        cancelLabel.setBackgroundDrawable(colorDrawable(Colors.red, Colors.orange))
        val cancelView = cancelLabel.centerText()
        cancelView.text = "取消预约"
        bookLayout.addView(cancelView) { setWidthDpValue(80).matchHeight().setGravityEnd() }
        cancelView.setOnClick {
            onCancelBook(barcode)
        }
    }

    /**
     * Defaults to a no-op, so a click does nothing until the owner assigns a handler.
     */
    var onCancelBook: (String) -> Unit = {}

    /**
     * Remaining hold time in seconds, set from book_endtime by show() and lowered by one on each
     * tick().
     */
    var seconds = 0L

    /** True while a tick() is scheduled, from the first tick() until the loop stops. */
    private var ticking = false

    // Remaining time as minutes:seconds; hides the panel once it runs out
    private fun formatTime(): String {
        // Unpadded minutes:seconds, e.g. 125 gives "2:5". Zero or a negative value hides the panel
        // as a side effect and yields an empty string.
        return if (seconds > 0) {
            "${seconds / 60}:${seconds % 60}"
        } else {
            hide()
            ""
        }
    }

    fun formatLabel(title: String, desc: String): Spanned {
        // title and desc go into the markup unescaped, as two lines split by a line break.
        return Html.fromHtml("<font size=\"12\" color=\"#909090\">$title</font><br/><font size=\"8\" color=\"#555555\">$desc</font>")
    }

    fun show() {
        val user = User.getLoggedInUser()
        // With no logged-in user show() does nothing, so the panel keeps its earlier state.
        if (user != null) {
            KUtil.runInBackground {
                var addr = GaoDe.instance.reverseGeocode(context, user.book_lat, user.book_lng, 50)

                // A failed lookup puts the failure text in the address view as well as in a toast.
                if (addr == null) {
                    addr = "请求地址失败"
                    KUtil.toast(addr)
                }

                KUtil.runOnMain {
                    bikeView.text = formatLabel("自行车编号", user.book_barcode)
                    addressView.text = addr
                    seconds = user.book_endtime
                    barcode = user.book_barcode
                    // When book_endtime is 0, formatTime hides the panel. The next line shows it
                    // again, and tick() then hides it once more, so onHidden runs twice.
                    timeView.text = formatTime()
                    this.visibility = View.VISIBLE
                    bringToFront()
                    // A countdown already running goes on; a second one would count twice as fast.
                    if (!ticking) tick()
                }
            }
        }
    }

    fun hide() {
        this.visibility = View.GONE
        onHidden()
    }

    // Counts down once per second while the panel is visible
    fun tick() {
        // Recomputed on every call, so the loop also stops if something else hid the panel. For
        // example, starting at 3 shows "0:3", "0:2" and "0:1" one second apart, then hides.
        ticking = this.visibility == View.VISIBLE && seconds > 0
        if (!ticking) {
            hide()
        } else {
            timeView.text = formatTime()
            // Lowered after the text is set, so the first tick shows the same value that show()
            // already wrote.
            seconds--

            KUtil.runOnMainDelayed(1000) {
                tick()
            }
        }
    }

    /**
     * Empty hook run after every hide; at present it has no effect.
     */
    fun onHidden() {

    }
}
