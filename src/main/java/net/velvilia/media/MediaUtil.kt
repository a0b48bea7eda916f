/*
 * Declares an empty singleton object that holds no members.
 */
package net.velvilia.media

object MediaUtil
