package net.velvilia.theme

/** 字号 (sp); adjust 整体加减 */
object TextSize {
  private var delta = 0

  @JvmStatic fun xSmall() = 11 + delta
  @JvmStatic fun small() = 13 + delta
  @JvmStatic fun medium() = 15 + delta
  @JvmStatic fun large() = 17 + delta
  @JvmStatic fun xLarge() = 20 + delta

  @JvmStatic
  fun adjust(step: Int) {
    delta += step
  }
}
