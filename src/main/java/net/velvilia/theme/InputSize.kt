package net.velvilia.theme

import net.velvilia.util.app.App

/** 输入框 */
object InputSize {
  /** 圆角 (dp) */
  @JvmField var cornerRadius = 5

  /** 高度 (dp) */
  @JvmField var height = 45

  @JvmStatic fun height() = height

  /** 主输入框高度 (px) */
  @JvmStatic
  val primaryHeight: Int
    get() = App.dp2px(height)

  /** 次要输入框高度 (px) */
  @JvmStatic
  val secondaryHeight: Int
    get() = App.dp2px(36)
}
