/*
 * Holds a SharedPreferences field that stays null, and its constructor sets nothing.
 */
package net.velvilia.util;

import android.content.SharedPreferences;

public class PreferenceUtil {

	@SuppressWarnings("unused")
	private SharedPreferences prefs = null;

	public PreferenceUtil() {
	}

}
