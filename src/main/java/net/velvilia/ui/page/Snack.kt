/*
 * A horizontal message bar with a single-line text and two optional buttons, cancel and OK, that
 * hides itself when tapped through a button or flung. show sets the OK label and callback, and OK
 * is visible only when the label is not empty per Util.empty and a callback is given; show never
 * changes the bar's own visibility. Tapping OK captures the label and callback, calls dismiss,
 * then hands the label to SnackCallback.onConfirm through TaskUtil.runTask. dismiss hides both
 * buttons, clears the label and callback through show(null, null), and sets the bar to GONE.
 */
package net.velvilia.ui.page

import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import net.velvilia.ext.colorDrawable
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.asHorizontal
import net.velvilia.ui.ext.applyMediumText
import net.velvilia.ui.ext.applySmallText
import net.velvilia.ui.ext.centerVertical
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.gravityCenterLeft
import net.velvilia.ui.ext.gravityCenterVertical
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.setParamsOn
import net.velvilia.ui.ext.setWeight
import net.velvilia.ui.ext.setWidthDpValue
import net.velvilia.ui.ext.singleLine
import net.velvilia.ui.ext.text
import net.velvilia.ui.ext.textColorPrimary
import net.velvilia.ui.ext.textColorWhite
import net.velvilia.ui.ext.wrapHeight
import net.velvilia.ui.ext.wrapWidth
import net.velvilia.ui.ext.createParams
import net.velvilia.util.IdGen
import net.velvilia.util.RunTask
import net.velvilia.util.TaskUtil
import net.velvilia.util.Util

class Snack(context: Context) : LinearLayout(context) {

    /**
     * Built in init once the layout is set up; it only reacts to flings, which dismiss the bar.
     */
    private val gestureDetector: GestureDetector
    var textView: TextView = TextView(this.context).apply { id = nextId() }.applyMediumText().gravityCenterLeft().textColorWhite()
    var cancelButton: TextView = TextView(context)
    var okButton: TextView = TextView(context)
    
    /**
     * Set by show; dismiss resets it to null, so a callback fires at most once per show.
     */
    private var callback: SnackCallback? = null

    // Shared by both buttons; only the OK button passes its text on to the callback.
    private val clickListener = View.OnClickListener { v ->
        val text = okButton.text.toString()
        val cb = callback
        dismiss()
        // Cancel, or OK with no callback, only dismisses.
        if (v == okButton && cb != null) {
            TaskUtil.runTask(object : RunTask() {
                override fun execute() {
                    cb.onConfirm(text)
                }
            })
        }
    }

    interface SnackCallback {
        fun onConfirm(text: String)
    }

    init {
        asHorizontal()
        // Sides get 10dp and top and bottom get 5dp.
        setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5))
        setBackgroundColor(Color.DKGRAY)
        centerVertical()

        textView.singleLine().setPadding(dpToPx(0), dpToPx(10), dpToPx(0), dpToPx(10))

        cancelButton.setPadding(dpToPx(15), dpToPx(0), dpToPx(15), dpToPx(0))
        val cancelView = cancelButton.text("取消")
        // Cancel stays hidden until setCancelVisible(true) is called.
        cancelView.visibility = View.GONE
        val cancelStyled = cancelView.applySmallText().singleLine()
        cancelStyled.setBackgroundDrawable(colorDrawable(0, Colors.pressed))
        cancelStyled.textColorPrimary()
        cancelButton.setOnClickListener(clickListener)

        okButton.setPadding(dpToPx(15), dpToPx(0), dpToPx(15), dpToPx(0))
        // OK stays hidden until show is given both a label and a callback.
        okButton.visibility = View.GONE
        val okStyled = okButton.applySmallText().singleLine()
        okStyled.setBackgroundDrawable(colorDrawable(0, Colors.pressed))
        okStyled.textColorPrimary()
        okButton.setOnClickListener(clickListener)

        // Zero width with weight 1 makes the text fill whatever width the wrap-width buttons
        // leave.
        addView(textView, createParams().wrapHeight().setWidthDpValue(0).setWeight(1f).gravityCenterVertical())
        addView(cancelButton, createParams().wrapWidth().setHeightDp(45).gravityCenterVertical())
        addView(okButton, createParams().wrapWidth().setHeightDp(45).gravityCenterVertical())
        // The bar's own params: full width, height wrapping its children.
        createParams().matchWidth().wrapHeight().gravityCenterVertical().setParamsOn(this)

        gestureDetector = GestureDetector(
            context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // Any fling, in any direction or at any speed, dismisses the bar; the dismiss
                    // is posted through TaskUtil.post and does not run inline.
                    TaskUtil.post(Runnable { dismiss() })

                    return true
                }
            })

        // SimpleOnGestureListener returns false from onDown, so the view's own touch handling must
        // claim ACTION_DOWN; being long-clickable makes it claim the down, so the later moves
        // reach the detector and a fling can be seen.
        isLongClickable = true

        setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(event)
            }
        })
    }

    /**
     * For example, show("Retry", cb) shows OK labelled Retry, while show("Retry", null) or
     * show("", cb) hides it. Returns this for chaining.
     */
    fun show(text: String?, cb: SnackCallback?): Snack {
        okButton.text = text
        callback = cb

        if(Util.empty(text) || cb == null) {
            okButton.visibility = View.GONE
        } else {
            okButton.visibility = View.VISIBLE
        }

        return this
    }

    /**
     * Returns this so that dismiss can chain it with show.
     */
    fun setCancelVisible(visible: Boolean): Snack {
        if (visible) {
            cancelButton.visibility = View.VISIBLE
        } else {
            cancelButton.visibility = View.GONE
        }

        return this
    }

    fun dismiss() {
        setCancelVisible(false).show(null, null)
        setVisibility(View.GONE)
    }

    companion object {

        private const val defaultPadding = 5

        private val snackId: String = "snack${IdGen.nextId()}"

    }
}
