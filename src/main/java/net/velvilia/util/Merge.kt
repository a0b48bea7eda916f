/*
 * Holds a shared, synchronized table of named callbacks, keyed by name.
 */
package net.velvilia.util

import java.util.Hashtable

object Merge {

  internal val callbacks = Hashtable<String, () -> Unit>();

}
