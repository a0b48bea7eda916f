/*
 * A String callback that, when invoked, fires the stored Msg through MsgCenter.fireAsync.
 */
package net.velvilia.util

private class FireMsgCallback(private val msg: Msg): Function1<String, Unit> {
  override fun invoke(msgName: String) {
    MsgCenter.fireAsync(msg)
  }
}
