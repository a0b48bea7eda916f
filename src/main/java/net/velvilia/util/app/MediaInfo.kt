/*
 * Declares an empty class with no constructor parameters or members.
 */
package net.velvilia.util.app

class MediaInfo(
) {
}
