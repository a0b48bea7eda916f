/*
 * Appends child widgets to a linear layout. Each helper creates the widget from the layout's
 * context and builds layout params, lets the caller's block adjust them, then adds the child and
 * returns it for further setup. Buttons and padded edit texts get a preset height before the block
 * runs, so the block can override that height. The title, subtitle and hint variants reuse
 * addTextView and only change the text size.
 */
package net.velvilia.ui.ext

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

fun <T : LinearLayout> T.addButton(title: String, block: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): Button {
    val button = context.newButton(title)
    val lp = createParams()
    lp.setPrimaryHeight()
    // The params returned by the block are discarded, so only changes made to lp in place take
    // effect; the same holds for the helpers below that call block.invoke(lp).
    block.invoke(lp)
    addView(button, lp)
    return button
}

/**
 * Unlike the other helpers, this block takes the params as an argument rather than a receiver, so
 * its lambda refers to them as it.
 */
fun <T : LinearLayout> T.addRadioGroup(block: (LinearLayout.LayoutParams) -> LinearLayout.LayoutParams): RadioGroup {
    val radioGroup = context.newRadioGroup()
    val lp = createParams()
    block.invoke(lp)
    addView(radioGroup, lp)
    return radioGroup
}


fun <T : LinearLayout> T.addLinearLayout(block: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): LinearLayout {
    val linearLayout = context.newHorizontalLinearLayoutContext()
    val lp = createParams()
    block.invoke(lp)
    addView(linearLayout, lp)
    return linearLayout
}

fun <T : LinearLayout> T.addEditText(block: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): EditText {
    val editText = context.newPaddedEditText()
    val lp = createParams()
    lp.setSecondaryHeight()
    block.invoke(lp)
    addView(editText, lp)
    return editText
}

fun <T : LinearLayout> T.addInputText(block: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): EditText {
    val editText = context.newPlainEditText()
    // Params creation and the block are handed to createParams(block), and this helper sets no
    // preset height itself, unlike addEditText.
    val lp = createParams(block)
    addView(editText, lp)
    return editText
}

fun <T : LinearLayout> T.addImageView(block: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): ImageView {
    val imageView = context.newImageView()
    val lp = createParams(block)
    addView(imageView, lp)
    return imageView
}

fun <T : LinearLayout> T.addTextView(block: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): TextView {
    val textView = context.newContextTextView()
    val lp = createParams(block)
    addView(textView, lp)
    return textView
}

fun <T : LinearLayout> T.addTitleTextView(block: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): TextView {
    return addTextView(block).textSizeLarge()
}

fun <T : LinearLayout> T.addSubtitleTextView(block: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): TextView {
    return addTextView(block).textSizeMedium()
}

fun <T : LinearLayout> T.addHintTextView(block: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams): TextView {
    return addTextView(block).textSizeSmall()
}
