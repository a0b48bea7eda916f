/*
 * Wraps a string in a SpannableString through the static create factory, and getText returns that
 * same object for later styling.
 */
package net.velvilia.util;

import android.text.SpannableString;

public class SpanUtil {

	private SpannableString text;

	private SpanUtil() {
	}

	public static SpanUtil create(String val) {
		SpanUtil rs = new SpanUtil();

		rs.text = new SpannableString(val);

		return rs;
	}

	public SpannableString getText() {
		return text;
	}
}
