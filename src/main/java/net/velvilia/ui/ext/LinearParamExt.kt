/*
 * Creates and configures LinearLayout params that wrap content in both directions; each setter
 * changes the receiver and returns it as its own type T, so calls chain without losing a subclass
 * type, and setLinearParamsOn finally assigns the params to a view.
 */
package net.velvilia.ui.ext

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

fun createLinearParams(): LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

/**
 * Sets the child's gravity within its LinearLayout parent, not the gravity of the view's own
 * content.
 */
fun <T : LinearLayout.LayoutParams> T.setGravityCenter(): T {
    this.gravity = Gravity.CENTER
    return this
}

fun <T : LinearLayout.LayoutParams> T.setGravityEnd(): T {
    // RIGHT is an absolute side, so this does not mirror in right-to-left layouts;
    // setGravityStart's LEFT behaves the same way.
    this.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
    return this
}

fun <T : LinearLayout.LayoutParams> T.setGravityStart(): T {
    this.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
    return this
}

fun <T : LinearLayout.LayoutParams> T.setGravityVerticalCenter(): T {
    this.gravity = Gravity.CENTER_VERTICAL
    return this
}

fun <T : LinearLayout.LayoutParams> T.setWeight(weight: Float): T {
    this.weight = weight
    return this
}

fun <T : LinearLayout.LayoutParams> T.setWeightDouble(weight: Double): T {
    // Narrowing to Float can round a value, for example 0.1 becomes the nearest float.
    return this.setWeight(weight.toFloat())
}

fun <T : LinearLayout.LayoutParams> T.setWeightFromInt(weight: Int): T {
    return this.setWeight(weight.toFloat())
}

fun <T : LinearLayout.LayoutParams> T.setWeightInt(weight: Int): T {
    return setWeight(weight.toFloat())
}

// The block's return value is ignored; the freshly created params are returned.
fun buildLinearParams(f: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): LinearLayout.LayoutParams {
    return LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { f() }
}

fun <T : LinearLayout.LayoutParams> T.setLinearParamsOn(view: View) {
    view.layoutParams = this
}
