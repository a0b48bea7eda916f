/*
 * Declares an empty object with no members in this package.
 */
package net.velvilia.ui.res

object Images {

}
