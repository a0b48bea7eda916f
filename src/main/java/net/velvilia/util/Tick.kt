package net.velvilia.util

import net.velvilia.util.log.xlog

class Tick {
  private var lastTime = System.currentTimeMillis()
  private var currentTime = 0L
  private val tag = ""
  /**
   * tick 完了
   * @param expected 期望时间（超过该时间打印日志）
   * @param prefix 提示
   * @return 经过的毫秒
   */
  fun checkElapsed(expected: Long, prefix: String):Long {
    currentTime = System.currentTimeMillis()
    val elapsed = currentTime - lastTime
    if(expected>0&&elapsed > expected){
      xlog.w(tag,"[TimeTick]",prefix,":",elapsed,"(expect<",expected,")")
    }else{
      xlog.v(tag)
    }
    // 在log后面计算一次
    lastTime = System.currentTimeMillis()
    return elapsed
  }
  /**
   * tick 完了
   * @return 经过的毫秒
   */
  fun tick(prefix: String): Long {
    return checkElapsed(0,prefix)
  }
}
