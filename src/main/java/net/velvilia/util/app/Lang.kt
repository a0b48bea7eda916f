/*
 * Tells whether the default locale is Chinese, split by whether its country is mainland China (CN)
 * or not.
 */
package net.velvilia.util.app

import java.util.Locale

object Lang {
  fun isChineseMainland() : Boolean {
    val loc = Locale.getDefault()

    return loc != null && loc.language == "zh" && loc.country == "CN"
  }

  fun isChineseOutsideMainland() : Boolean {
    val loc = Locale.getDefault()

    return loc != null && loc.language == "zh" && loc.country != "CN"
  }
}
