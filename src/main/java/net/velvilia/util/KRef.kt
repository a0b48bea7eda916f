/*
 * Declares an empty class with no members.
 */
package net.velvilia.util

class KRef {
}
