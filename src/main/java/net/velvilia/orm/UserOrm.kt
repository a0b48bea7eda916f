/*
 * Declares UserOrm as an empty singleton object with no members.
 */
package net.velvilia.orm

object UserOrm
