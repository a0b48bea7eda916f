/*
 * Builds wrap-content RelativeLayout params; the overload runs a configuring block on them and
 * returns the params, discarding the block's result.
 */
package net.velvilia.ui.ext

import android.widget.RelativeLayout

inline fun createWrapLayoutParams() = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT)

inline fun createWrapLayoutParams(f: RelativeLayout.LayoutParams.() -> RelativeLayout.LayoutParams) =
        createWrapLayoutParams().apply { f() }
