/*
 * Declares the UriUtil singleton object, which has no members.
 */
package net.velvilia.net

object UriUtil {
}
