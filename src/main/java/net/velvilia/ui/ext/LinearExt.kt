/*
 * Extensions that build LinearLayout trees in code: orientation and gravity setters, children
 * added with params built by a block, and flexible spacers, gray lines and drawable dividers.
 * Spacers and lines read the orientation at the moment they are added, so orientation must be set
 * before them. Each added spacer or line gets an id from nextId().
 */
package net.velvilia.ui.ext

import android.app.Fragment
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import net.velvilia.util.BmpUtil
import net.velvilia.util.app.App

/**
 * Zero size along the layout's axis plus a weight makes the view take a share of the leftover
 * space. Invisible keeps that space but draws nothing.
 */
fun LinearLayout.addFlex(weight: Double = 1.0): View {
    val vw = View(context).apply {
        id = nextId()
        visibility = View.INVISIBLE
    }
    // Orientation decides which side gets zero, so the weight always acts along the main axis.
    if (isVertical()) {
        // Vertical case: zero height plus weight. For example, two flexes of 1.0 and 2.0 split the
        // leftover height one third to two thirds.
        addView(vw) {
            matchWidth().setHeightDp(0).setWeightDouble(weight)
        }
    } else {
        // Horizontal case: full height and zero width, so the weight shares out the leftover
        // width.
        addView(vw) {
            matchHeight().setWidthDpValue(0).setWeightDouble(weight)
        }
    }
    return vw
}

/**
 * config.width is the line's thickness across the layout's axis. The line spans the full cross
 * axis, and all sizes are converted with .dp.
 */
fun <T : LinearLayout> T.addGrayLine(block: GrayLineConfig.() -> Unit): View {
    // The block runs on a fresh config, so any field it leaves alone keeps its default.
    val config = GrayLineConfig().apply(block)
    val vw = View(context).apply {
        id = nextId()
        setBackgroundColor(config.color)
    }
    if (isVertical()) {
        addView(vw) {
            matchWidth().setHeightDp(config.width)
                .setMarginsDp(config.marginStart, config.marginTop, config.marginEnd, config.marginBottom)
        }
    } else {
        // Horizontal case: the line spans the full height and config.width becomes its width, with
        // the same four margins.
        addView(vw) {
            matchHeight().setWidthDpValue(config.width)
                .setMarginsDp(config.marginStart, config.marginTop, config.marginEnd, config.marginBottom)
        }
    }
    return vw
}

/**
 * Same as the block form, but takes a ready config; the default is a fresh GrayLineConfig.
 */
fun <T : LinearLayout> T.addGrayLine(config: GrayLineConfig = GrayLineConfig()): View {
    // The given config is only read here. The default argument is built anew on each call.
    val vw = View(context).apply {
        id = nextId()
        setBackgroundColor(config.color)
    }
    if (isVertical()) {
        addView(vw) {
            matchWidth().setHeightDp(config.width)
                .setMarginsDp(config.marginStart, config.marginTop, config.marginEnd, config.marginBottom)
        }
    } else {
        addView(vw) {
            matchHeight().setWidthDpValue(config.width)
                .setMarginsDp(config.marginStart, config.marginTop, config.marginEnd, config.marginBottom)
        }
    }
    return vw
}

/**
 * The layout is made with this context and set vertical; it has no params until it is added
 * somewhere.
 */
fun Context.createVerticalLayout(): LinearLayout = LinearLayout(this).setVertical()

/**
 * activity must be non-null, so the fragment has to be attached.
 */
fun Fragment.createVerticalLayout(): LinearLayout = activity.createVerticalLayout()

/**
 * asVertical, setVertical and vertical all set VERTICAL and return the receiver.
 */
fun <T : LinearLayout> T.asVertical(): T = this.apply { this.orientation = LinearLayout.VERTICAL }

/**
 * The index goes straight to ViewGroup.addView, so -1 appends.
 */
fun <T : LinearLayout> T.addViewAt(view: View, index: Int, f: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): T {
    // The params are built by buildLinearParams(f) and passed together with the index.
    this.addView(view, index, buildLinearParams(f))
    return this
}

/**
 * Returns the layout rather than the view, so further children can be chained; appendView returns
 * the view instead.
 */
fun <T : LinearLayout> T.addView(view: View, f: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): T {
    this.addView(view, buildLinearParams(f))
    return this
}

/**
 * With width <= 0 nothing changes, and any earlier divider stays in place.
 */
fun <T : LinearLayout> T.applyDivider(ld: Divider): T {
    if (ld.width > 0) {
        //分割线
        this.dividerDrawable = BmpUtil.colorDrawable(ld.width, ld.width, ld.color)
        // Padding is converted from dp; the drawable's size is handed to BmpUtil unconverted.
        this.dividerPadding = App.dp2px(ld.margin)
        // The flags are ORed together. For example, showTop and middle give BEGINNING | MIDDLE: a
        // line above the first child and lines between children, but none after the last.
        var ct = 0
        if (ld.showTop) {
            ct = ct or LinearLayout.SHOW_DIVIDER_BEGINNING
        }
        if (ld.middle) {
            ct = ct or LinearLayout.SHOW_DIVIDER_MIDDLE
        }
        if (ld.showBottom) {
            ct = ct or LinearLayout.SHOW_DIVIDER_END
        }
        // This replaces any earlier flags. All three false gives 0, which shows no dividers.
        this.showDividers = ct
    }
    return this
}

fun <T : LinearLayout> T.asHorizontal(): T = this.apply { this.orientation = LinearLayout.HORIZONTAL }

fun <T : LinearLayout> T.setVertical(): T = this.apply { this.orientation = LinearLayout.VERTICAL }

/**
 * Any orientation other than VERTICAL counts as horizontal in addFlex and addGrayLine.
 */
fun <T:LinearLayout>T.isVertical():Boolean=this.orientation==LinearLayout.VERTICAL

/**
 * This sets the whole gravity used for the children, so an earlier horizontal part is dropped. For
 * example, after center() it leaves only CENTER_VERTICAL.
 */
fun <T : LinearLayout> T.centerVertical(): T {
    this.gravity = Gravity.CENTER_VERTICAL
    return this
}

/**
 * Also replaces the whole gravity, so any earlier vertical centering is lost.
 */
fun <T : LinearLayout> T.centerHorizontal(): T {
    this.gravity = Gravity.CENTER_HORIZONTAL
    return this
}

fun <T : LinearLayout> T.alignStartCenter(): T {
    // LEFT and RIGHT are absolute, so they do not mirror in right-to-left layouts.
    this.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
    return this
}

/**
 * Children are packed at the right edge and centered vertically.
 */
fun <T : LinearLayout> T.alignEndCenter(): T {
    this.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
    return this
}

fun <T : LinearLayout> T.center(): T {
    this.gravity = Gravity.CENTER
    return this
}

/**
 * vertical and horizontal are aliases: they only set the orientation and return the receiver.
 */
fun <T : LinearLayout> T.vertical(): T = setVertical()

fun <T : LinearLayout> T.horizontal(): T = asHorizontal()

/**
 * Adds view as the last child with params built by f; returns the added view.
 */
fun <V : View> LinearLayout.appendView(view: V, f: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): V {
    // The view comes back typed as V, so the caller can keep configuring it after adding it.
    addView(view, buildLinearParams(f))
    return view
}

/**
 * The gray line of the given config, a default one when none is given.
 */
fun <T : LinearLayout> T.addGrayLineWithConfig(config: GrayLineConfig = GrayLineConfig()): View = addGrayLine(config)
