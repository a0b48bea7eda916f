package net.velvilia.theme

/** 间距 (dp) */
object Space {
  @JvmStatic fun normal() = 8
}
