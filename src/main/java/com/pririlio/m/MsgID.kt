/*
 * Holds string keys that identify messages for connection, lock, scanning, permissions, logout and
 * login state.
 */
package com.pririlio.m

object MsgID {
    val connected = "msg.connected"
    val disconnected = "msg.disconnected"
    val lockOpen = "msg.lock.open"
    /**
     * The scan keys are private, usable only inside this object.
     */
    private val scanStart = "ble.scan.start"
    private val scanStop = "ble.scan.stop"
    val blePermReq = "ble.perm.req"
    val userLogout = "user.logout"
    val notLogin = "not_login"
}
