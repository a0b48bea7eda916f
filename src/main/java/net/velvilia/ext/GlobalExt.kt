/*
 * Wraps Util.stringComparator as a private String Comparator for this file.
 */
package net.velvilia.ext

import java.util.Comparator
import net.velvilia.util.Util

private val chinaComparator =
    Comparator<String> { o1, o2 -> Util.stringComparator.compare(o1, o2) }
