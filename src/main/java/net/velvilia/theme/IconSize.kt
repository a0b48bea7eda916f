package net.velvilia.theme

import net.velvilia.util.app.App

object IconSize {
  /** 行内小图标 (dp) */
  @JvmField var size = 16

  /** 列表项的图标 (px) */
  @JvmStatic
  val normal: Int
    get() = App.dp2px(40)
}
