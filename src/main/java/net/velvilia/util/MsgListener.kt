/*
 * Callback that MsgCenter calls with each message fired under a registered name.
 */
package net.velvilia.util

interface MsgListener{
  fun onMessage(msg: Msg)
}
