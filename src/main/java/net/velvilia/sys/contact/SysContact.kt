/*
 * Holds one phone contact and derives a pinyin spelling, a space-free form, word initials and an
 * index letter from its name; contacts sort by initials.
 */
package net.velvilia.sys.contact

import net.velvilia.ext.isNullOrEmpty

class SysContact(
	val phone: String,
	var name: String?,
	val phoneOnly: Boolean = false) : Comparable<SysContact>
{
	private val pinyin: String



	fun getDisplayName() = if (name.isNullOrEmpty()) phone else name!!  // PS: 既有空字符串，也有null字符串，简化处理



	public val compactPinyin: String



	/**
	 * 姓名的拼音缩写
	 */
	public val initials: String



	public val indexLetter: Char



	init
	{
		if (phoneOnly)
		{
			pinyin = ""
			initials = ""
			compactPinyin = ""
			indexLetter = phone[0]
		}
		else
		{
			pinyin = Spell.toPinyin(name) ?: ""
			compactPinyin = pinyin.replace(Regex("\\s+"), "")

			var prev = ' '
			val sb = buffer.apply { clear() }
			for (c in pinyin)
			{
				// Takes the first character of each space-separated word, since prev starts as a
				// space: pinyin "zhang san" gives "zs".
				if (prev == ' ' && c != prev)
					sb.append(c)
				prev = c
			}
			initials = sb.toString()
			// Falls back to '#' when the pinyin is empty or does not start with A to Z.
			indexLetter = if (pinyin.length > 0 && pinyin[0] >= 'A' && pinyin[0] <= 'Z') pinyin[0] else '#'
		}
	}



	public fun compareInitials(other: SysContact) = initials.compareTo(other.initials)



	override fun compareTo(other: SysContact): Int = compareInitials(other)



	companion object
	{
		private val buffer = StringBuilder(64)
	}
}
