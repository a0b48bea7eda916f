package net.velvilia.ui.ext

import net.velvilia.util.app.App

fun Int.dpToPx(): Int {
    // Adding 0.5 before toInt rounds: 10 with App.d 1.5 gives 15.
    var px = (this * App.d + 0.5f);
    return px.toInt()
}

fun Int?.dpToPx(): Int? {
    return this?.dpToPx()
}

fun Int.pxToDp(): Int {
    var dp = (this / App.d + 0.5f)
    return dp.toInt()
}
