/*
 * Turns Chinese text into uppercase, toneless pinyin words separated by spaces, and uppercases
 * other characters in place. charToPinyin decides per character, with Latin-1 characters returning
 * null and the others either passing through unchanged or being converted by pinyin4j.
 * convertToPinyin joins those pieces, and toPinyin caches each whole input string's result.
 */
package net.velvilia.util;

import java.text.Collator;
import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanziToPinyin {

	private final static Collator collator = Collator.getInstance(java.util.Locale.CHINA);
	
	private final static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	static {

		// These three settings fix the output form for every lookup: no tone marks, uppercase
		// letters, and "v" where ü would appear.
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		
	    format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}
	
	private static String charToPinyin(char ch) throws BadHanyuPinyinOutputFormatCombination {
		String rs = null;
		boolean no_find = true;
		// Characters below 0x100 leave rs null, and convertToPinyin then appends them uppercased.
		if(ch < 0x100){
			
		}else {
			// chinese
			if( ch >= 0x3400 ) {
				String singleCharacter = Character.toString( ch );
				// only characters inside the collation range are converted to pinyin
				int compare = collator.compare( singleCharacter, "" );
				if( compare >= 0 && ( compare <= 0 || collator.compare( singleCharacter, "" ) <= 0 ) ) {
					no_find = false;
				}
			}
			// no_find stays true for characters below 0x3400 and for any that fail the collator
			// test, so those come back as themselves.
			if (no_find) {
				rs = Character.toString(ch);
			} else {
				// Only the first reading of a character with several is kept, and a null array
				// leaves rs null.
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, format);
				if (pinyins != null) {
					rs = pinyins[0];
				}
			}
		}
		return rs;
	}
	
	/**
	 * Maps each whole input to its result, with no eviction, and 2000 is only the starting
	 * capacity.
	 */
	private static HashMap<String, String> cache;
	
	static {
		cache = new HashMap<String, String>(2000);
	}
	
	public static String toPinyin(String input) {
		String rs = cache.get(input);
		if (rs == null) {
			rs = convertToPinyin(input);
			cache.put(input, rs);
		}
		return rs;
	}

	public static String convertToPinyin(String input) {
		StringBuilder rs = new StringBuilder();
		String pinyin;

		try {
			for (int i = 0; i < input.length(); i++) {
				pinyin = charToPinyin(input.charAt(i));
				if (pinyin == null) {
					rs.append(Character.toString(input.charAt(i)).toUpperCase());
				} else {
					// A pinyin word gets a space on both sides. If 中 passes the collator check,
					// "a中b" gives "A", then " ZHONG ", then "B", which is "A ZHONG B".
					int len = rs.length();
					if (len > 0 && rs.charAt(len - 1) != ' ') {
						rs.append(" ");
					}
					rs.append(pinyin).append(" ");
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// A format error stops the loop, and the characters converted so far are still
			// returned.
			e.printStackTrace();
		}
		// remove tailing space.
		int len = rs.length();
		if (len > 0 && rs.charAt(len - 1) == ' ') {
			rs.deleteCharAt(len - 1);
		}

		return rs.toString();
	}
}
