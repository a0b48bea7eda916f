/*
 * Declares a singleton object with no members.
 */
package com.pririlio.m.bleProtocol

object LockMgr
