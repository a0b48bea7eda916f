/*
 * A nullable string with conversions that fall back to a default when the value is null or "".
 */
package net.velvilia.util;

import com.google.gson.JsonObject;

@NoProguard
public class StrVal {

	public String value;

	public StrVal(String val) {
		value = val;
	}

	public boolean empty() {
		return value == null || value.length() == 0;
	}

	public String str(String def) {
		return empty() ? def : value;
	}

	public int toInt(int def) {
		// A non-empty value that is not a number, such as "12a", throws NumberFormatException
		// instead of returning def.
		return empty() ? def : Integer.parseInt(value);
	}

	public JsonObject toJsonObject() {
		// Returns null both for an empty value and for text that is not a JSON object.
		return empty() ? null : JsonUtil.parseJsonObject(value);
	}

	public long toLong(long def) {
		return empty() ? def : Long.parseLong(value);
	}

	@Override
	public String toString() {
		// A null value prints as "" rather than "null".
		return value == null ? "" : value;
	}
}
