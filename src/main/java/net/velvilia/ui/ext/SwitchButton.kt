package net.velvilia.ui.ext

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.CheckBox
import net.velvilia.theme.Colors
import net.velvilia.ui.res.ImageStated
import net.velvilia.ui.util.makeOvalDrawable
import net.velvilia.ui.util.makeRoundEdgeRectDrawable
import net.velvilia.ui.util.makeRoundRectDp

/**
 * A CheckBox drawn as a switch: a rounded track with a thumb that sits at one end.
 */
open class SwitchButton(context: Context) : CheckBox(context){


    private val layoutListener = object: OnLayoutChangeListener {

       // Posted so the rebuild runs after layout, when width and height are final.
       override fun onLayoutChange(v: View,   left: Int,    top: Int,    right: Int,  bottom: Int,    oldLeft: Int,    oldTop: Int,
            oldRight: Int,    oldBottom: Int){post { updateThumbDrawable() }}

    }


    init{
        compoundDrawablePadding=0 //force known padding
        addOnLayoutChangeListener(layoutListener)

    }
    companion object {
        /**
         * Shared by every instance, so changing them affects all switches.
         */
        var trackWidth=60
        var trackHeight=30
    }


    /**
     * Builds the track drawable which will have states and thumb drawable layouts
     * @param width Switch width in dp
     * @param track Track size in dp
     */
    fun buildTrackDrawable(width: Int, track: Int): LayerDrawable {
        val background = makeRoundEdgeRectDrawable(width, track, Color.WHITE, 1, Colors.lightGray)

        val primaryOn = makeOvalDrawable(width, track, Colors.navy)
        val primaryOff = makeRoundEdgeRectDrawable(width, track, Colors.lightGray, 1, Color.WHITE)
        val switchPrimary = ImageStated(background)
                .withPressed(primaryOn)
                .withEnabled(primaryOff,false)
                .build()

        // Thumb is 2dp smaller than the track and never less than 1. For example, track 30 gives
        // round 28.
        val round = if (track <= 2) 1 else track - 2
          val switchThumb = if (isChecked){
            makeRoundRectDp(round, round,Color.WHITE)

        }else{
              makeRoundRectDp(round, round,Color.WHITE,1,Colors.lightGray)

          }
        val layerDrawable = LayerDrawable(arrayOf(switchPrimary, switchThumb))
        // Horizontal slide distance. Width 60 and track 30 give a 30dp inset on the side away from
        // the thumb.
        val diff = (width - track).dpToPx
        // Checked moves the thumb right by insetting its left edge; unchecked insets its right
        // edge. The 1 insets are raw pixels.
        if (isChecked) layerDrawable.setLayerInset(1, diff, 1, 1, 1)
        else layerDrawable.setLayerInset(1, 1, 1, diff, 1)

        return layerDrawable
    }



    /**
     * Updates the thumb drawable on state change
     */
    fun updateThumbDrawable() {
        // View size is turned back to dp because buildTrackDrawable takes dp.
        setButtonDrawable(buildTrackDrawable(width.pxToDp, height.pxToDp))
    }

    /**
     * Rebuilds the drawable when the checked state changes
     */
    override fun setChecked(checked: Boolean) {
        // Read before super changes the state; setting the same value skips the rebuild.
        val update = isChecked != checked //Update only when switch state is different
        super.setChecked(checked)
        if (update) updateThumbDrawable()
    }
}
