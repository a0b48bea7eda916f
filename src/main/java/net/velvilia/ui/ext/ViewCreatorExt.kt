/*
 * Builds Android views in code for a Fragment, a Context or an existing View, gives each a fresh
 * id from nextId, then runs shared chainable style helpers on it. Fragment variants use the
 * fragment's activity as context, and View variants use the view's context; otherwise the builders
 * match. Text views differ only in their size and color helpers, edit texts share the input box
 * background and differ in padding and line mode, and layouts differ in orientation. Nothing is
 * attached to a parent, so the caller places each returned view.
 */
package net.velvilia.ui.ext

import android.app.Fragment
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import net.velvilia.theme.Colors
import net.velvilia.ui.res.Img
import net.velvilia.ui.res.ResConst
import net.velvilia.ui.widget.EditTextX

fun Fragment.newStyledTextView(): TextView {
    val view = TextView(activity)
    view.id = nextId()
    // The gravity, size and color helpers return the TextView itself, so the end of the chain is
    // the value returned.
    return view.gravityCenterLeft()
            .applyMediumText()
            .textColorPrimary()
}

fun Context.newStyledContextTextView(): TextView {
    val view = TextView(this)
    view.id = nextId()
    return view.gravityCenterLeft()
            .applyMediumText()
            .textColorPrimary()
}

fun Fragment.newAlternateStyledTextView(): TextView {
    val view = TextView(activity)
    view.id = nextId()
    return view.gravityCenterLeft()
            .applyLargeText()
            .textColorAccent()
}

fun Context.newAltStyledTextView(): TextView {
    val view = TextView(this)
    view.id = nextId()
    return view.gravityCenterLeft()
            .applyLargeText()
            .textColorAccent()
}

fun Context.newXLargeTextView(): TextView {
    val view = TextView(this)
    view.id = nextId()
    return view.gravityCenterLeft()
            .applyXLargeText()
            .textColorAccent()
}

/**
 * Same result as newStyledTextView; the next line does the same for Context with
 * newStyledContextTextView.
 */
fun Fragment.newFragmentTextView(): TextView = newStyledTextView()

fun Context.newContextTextView(): TextView = newStyledContextTextView()

fun Fragment.newRelativeLayout(): RelativeLayout {
    val view = RelativeLayout(activity)
    view.id = nextId()
    return view
}

fun Context.newRelativeLayoutContext(): RelativeLayout {
    val view = RelativeLayout(this)
    view.id = nextId()
    return view
}

fun Context.newFrameLayout(): FrameLayout {
    val view = FrameLayout(this)
    view.id = nextId()
    return view
}

fun Fragment.newLinearLayout(): LinearLayout {
    val view = LinearLayout(activity)
    view.id = nextId()
    return view.vertical()
}

fun Context.newVerticalLinearLayout(): LinearLayout {
    val view = LinearLayout(this)
    view.id = nextId()
    return view.vertical()
}

fun Fragment.newHorizontalLinearLayout(): LinearLayout {
    val view = LinearLayout(activity)
    view.id = nextId()
    return view.horizontal()
}

fun Context.newHorizontalLinearLayoutContext(): LinearLayout {
    val view = LinearLayout(this)
    view.id = nextId()
    return view.horizontal()
}

fun Fragment.newButton(text: String): Button {
    val view = Button(activity)
    view.id = nextId()
    // withText and applyMediumText return the Button, so button is the same object as view;
    // padding is then set equally on all four sides.
    val button = view.withText(text).applyMediumText()
    button.setPadding(3.dp, 3.dp, 3.dp, 3.dp)
    return button
}

fun Context.newButton(text: String): Button {
    val view = Button(this)
    view.id = nextId()
    val button = view.withText(text).applyMediumText()
    button.setPadding(3.dp, 3.dp, 3.dp, 3.dp)
    return button
}

fun View.newButton(text: String): Button {
    val view = Button(context)
    view.id = nextId()
    val button = view.withText(text).applyMediumText()
    button.setPadding(3.dp, 3.dp, 3.dp, 3.dp)
    return button
}

fun Fragment.newEditText(): EditText {
    val view = EditText(activity)
    view.id = nextId()
    // singleLine comes first and its result is kept; the style chain ends in setPadding, which
    // returns nothing, so edit is returned instead of the chain.
    val edit = view.singleLine()
    edit.applyMediumText()
            .gravityCenterLeft()
            .withBackground(ResConst.inputBoxDrawable())
            .setPadding(5.dp, 2.dp, 5.dp, 2.dp)
    return edit
}

fun Context.newPaddedEditText(): EditText {
    val view = EditText(this)
    view.id = nextId()
    // Same as Fragment.newEditText except for wider horizontal padding, 8 instead of 5.
    val edit = view.singleLine()
    edit.applyMediumText()
            .gravityCenterLeft()
            .withBackground(ResConst.inputBoxDrawable())
            .setPadding(8.dp, 2.dp, 8.dp, 2.dp)
    return edit
}

fun Context.newSmallTextView(): TextView {
    val view = TextView(this)
    view.id = nextId()
    // No color helper here, so the text keeps the TextView default color.
    return view.gravityCenterLeft()
            .applySmallText()
}

fun Context.newImageView(): ImageView {
    val view = ImageView(this)
    view.id = nextId()
    // With adjustViewBounds and CENTER_INSIDE the image is scaled down to fit but never enlarged,
    // and the view's bounds follow the drawable's aspect ratio.
    view.adjustViewBounds = true
    view.scaleType = ImageView.ScaleType.CENTER_INSIDE
    return view
}

fun Context.newPlainEditText(): EditText {
    val edit = EditText(this)
    edit.id = nextId()
    // This is the only EditText builder without singleLine, and it uses top-left gravity, so text
    // may wrap over several lines.
    edit.applyMediumText()
            .gravityTopLeft()
            .withBackground(ResConst.inputBoxDrawable())
            .setPadding(10.dp, 5.dp, 10.dp, 5.dp)
    return edit
}

fun Context.newEditTextX(): EditTextX {
    val view = EditTextX(this)
    view.id = nextId()
    // Same setup as newPaddedEditText, but on EditTextX.
    val edit = view.singleLine()
    edit.applyMediumText()
            .gravityCenterLeft()
            .withBackground(ResConst.inputBoxDrawable())
            .setPadding(8.dp, 2.dp, 8.dp, 2.dp)
    return edit
}

fun Context.newCheckBox(): CheckBox {
    val view = CheckBox(this)
    view.id = nextId()
    return view
}

fun Context.newRadioGroup(): RadioGroup {
    val view = RadioGroup(this)
    view.id = nextId()
    return view
}

fun Context.newRadioButton(): RadioButton {
    val view = RadioButton(this)
    view.id = nextId()
    return view.gravityCenterLeft()
}

fun Context.newListView(): ListView {
    val view = ListView(this)
    view.id = nextId()
    // A cache color hint of 0 is transparent, so no solid color is painted behind rows while the
    // list scrolls.
    view.cacheColorHint = 0
    view.selector = Img.colorStateDrawable(0, Colors.orange)
    return view
}
