/*
 * Shows one bike's details in a white vertical card: a header with the address and a close icon,
 * three labels for count, distance and walking time, and a book button. showBike fills the card.
 * It looks up the bike's address in the background, then on the main thread stores the bike,
 * rewrites the labels and makes the panel visible on top. Both the close icon and a successful
 * booking call hide, which sets the panel GONE. The book button passes the stored bike to the
 * onBook callback, which callers replace.
 */
package com.pririlio.m

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pririlio.m.protocol.BikePos

import net.velvilia.ext.withSize
import net.velvilia.gaodemap.GaoDe
import net.velvilia.ui.ext.*
import net.velvilia.ui.res.getResDrawable
import net.velvilia.util.KUtil
import net.velvilia.util.log.logd

class BikePanel(context: Context) : LinearLayout(context) {

    /**
     * Only showBike sets this, on the main thread. It stays null until the first lookup finishes,
     * so booking before then does nothing.
     */
    var bike: BikePos? = null
    /**
     * Called with the stored bike when the book button is tapped; the default does nothing.
     */
    var onBook: (BikePos) -> Unit = {}

    val addressView: TextView
    val distanceView: TextView
    val timeView: TextView

    init {
        id = nextId()
        vertical()
        setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10))
        setBackgroundColor(Color.WHITE)

        val headerLayout = LinearLayout(context).apply {
            id = nextId()
        }.horizontal()
        addView(headerLayout) {
            matchWidth().height(30).margins(0, 0, 0, 10)
        }

        addressView = TextView(context).apply {
            id = nextId()
        }.applyMediumText().gravityCenterLeft().textColorAccent()
        addressView.text = ""
        addressView.leftImage(getResDrawable(R.mipmap.pos_red_min).withSize(15), 5)
        headerLayout.addView(addressView) {
            width(0).weight(1).wrapHeight().gravityStart()
        }

        val closeView = ImageView(context).apply {
            id = nextId()
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }.centerInside()
        closeView.setImageDrawable(getResDrawable(R.mipmap.close).withSize(15))
        headerLayout.addView(closeView) {
            width(50).height(30).gravityEnd()
        }
        closeView.setOnClick {
            hide()
        }

        addGrayLine()

        val infoLayout = LinearLayout(context).apply {
            id = nextId()
        }.horizontal()
        addView(infoLayout) {
            matchWidth().wrapHeight().margins(0, 20, 0, 20)
        }

        val countView = TextView(context).apply {
            id = nextId()
        }.applyMediumText().gravityCenter().centerText().textColorPrimary()
        countView.setSingleLine(false)
        // The count is fixed at one. The distance and time labels start at zero until showBike
        // replaces them.
        countView.text = buildLabel("1", "辆", "可用自行车")
        infoLayout.addView(countView) {
            width(0).wrapHeight().weight(1)
        }

        distanceView = TextView(context).apply {
            id = nextId()
        }.applyMediumText().gravityCenter().centerText().textColorPrimary()
        distanceView.setSingleLine(false)
        distanceView.text = buildLabel("0", "米", "距离起始位置")
        infoLayout.addView(distanceView) {
            width(0).wrapHeight().weight(1)
        }

        timeView = TextView(context).apply {
            id = nextId()
        }.applyMediumText().gravityCenter().centerText().textColorPrimary()
        timeView.setSingleLine(false)
        timeView.text = buildLabel("0", "分钟", "步行可到达")
        infoLayout.addView(timeView) {
            width(0).wrapHeight().weight(1)
        }

        newButton("预约用车").themeRed(1).apply {
            addView(this) {
                matchWidth().wrapHeight().margins(0, 10, 0, 0)
            }
            // Booking needs a stored bike, and the panel is hidden only after onBook returns.
            setOnClick {
                bike?.let {
                    onBook(it)
                    hide()
                }
            }
        }
    }

    /**
     * Builds a two-line label: a red value followed by a grey unit, then a lighter description on
     * the next line after the br tag.
     */
    fun buildLabel(redText: String, unitText: String, desc: String): Spanned {
        val s = "<font size=\"12\" color=\"red\">$redText</font><font size=\"12\" color=\"#555555\">$unitText</font><br/><font size=\"8\" color=\"#909090\">$desc</font>"
        return Html.fromHtml(s)
    }

    fun hide() {
        visibility = View.GONE
    }

    // Looks up the address off the main thread, then shows the panel on the main thread.
    fun showBike(bike: BikePos, distance: Int) {
        KUtil.runInBackground {
            val address = GaoDe.instance.reverseGeocode(context, bike.lat, bike.lng, 50)
            logd("Address: ", address)
            // A failed lookup leaves bike.address unchanged and shows a toast, and the address
            // label below shows the failure text instead.
            if (address == null) {
                KUtil.toast("请求地址失败")
            } else {
                bike.address = address
            }
            KUtil.runOnMain {
                this.bike = bike

                distanceView.text = (buildLabel("$distance", "米", "距离起始位置"))
                // Walking minutes are the distance divided by 100 with integer division, never
                // below 1: 250 m gives 2, and 50 m gives 0, which is raised to 1.
                val s = distance / 100
                val t = if (s < 1) 1 else s
                timeView.text = (buildLabel("$t", "分钟", "步行可到达"))
                addressView.text = (address ?: "请求地址失败")

                // bringToFront moves the panel to the end of its parent's child order, so it draws
                // above its siblings.
                visibility = View.VISIBLE
                bringToFront()
            }
        }
    }
}
