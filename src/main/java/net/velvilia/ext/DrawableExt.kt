package net.velvilia.ext

import android.graphics.drawable.Drawable
import net.velvilia.util.app.App

/** 设为 dp 见方的大小 (用于 compound drawable) */
fun Drawable.withSize(dp: Int): Drawable {
    val px = App.dp2px(dp)
    setBounds(0, 0, px, px)
    return this
}

@JvmName("withSizeOf")
fun withSize(drawable: Drawable, dp: Int): Drawable = drawable.withSize(dp)
