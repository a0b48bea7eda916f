/*
 * Converts text to pinyin through HanziToPinyin and caches each result by input string; null or
 * empty input comes back unchanged.
 */
package net.velvilia.sys.contact

import java.util.HashMap
import net.velvilia.util.HanziToPinyin

internal object Spell
{
	private val cache = HashMap<String, String>(512)

	

	fun toPinyin(s: String?): String? = if (s == null || s.isEmpty())
		s
	else
		cache[s] ?: cache.getOrPut(s) { HanziToPinyin.toPinyin(s) }

}
