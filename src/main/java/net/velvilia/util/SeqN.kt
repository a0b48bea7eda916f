/*
 * Declares a singleton object with no members.
 */
package net.velvilia.util

object SeqN
