/*
 * Wraps the string in a Msg and calls that Msg's fireMsg.
 */
package net.velvilia.util

fun fireMsg(msg:String){
  Msg(msg).fireMsg()
}
