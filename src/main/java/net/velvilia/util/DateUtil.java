/*
 * Formats timestamps and the current time with SimpleDateFormat in the default locale.
 * formatRelativeDate branches on whether a due date falls in the current year and on the same day,
 * and only dates in other years use yyyy-MM-dd.
 */
package net.velvilia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	

	public static String formatNow() {

		SimpleDateFormat s = new SimpleDateFormat("", Locale.getDefault());
		return s.format(new Date());
	}

	/**
	 * Uses the yyyy-MM-dd pattern, e.g. timestamp 0 gives 1970-01-01 in a UTC zone.
	 */
	public static String formatDate(long timestamp) {

		String dateFormat = "yyyy-MM-dd";

		String date = formatDateWithPattern(timestamp, dateFormat);

		return date;
	}

	public static String formatDateWithPattern(long timestamp, String pattern) {

		// A new formatter for each call keeps it on one thread, since SimpleDateFormat is not
		// thread-safe.
		SimpleDateFormat s = new SimpleDateFormat(pattern, Locale.getDefault());
		String date = s.format(new Date(timestamp));

		return date;
	}

	public static String formatNowWithPattern(String pattern) {

		SimpleDateFormat s = new SimpleDateFormat(pattern, Locale.getDefault());
		return s.format(new Date());
	}

	public static String formatToday() {

		String pattern = "yyyy-MM-dd";

		SimpleDateFormat s = new SimpleDateFormat(pattern, Locale.getDefault());
		return s.format(new Date());
	}

	public static String formatRelativeDate(long dueDate) {
		Calendar today = Calendar.getInstance();
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(dueDate);
		String date = null;

		SimpleDateFormat s = null;
		// Year and day of year are compared in the default time zone, so a due date of 31 December
		// last year takes the yyyy-MM-dd branch even when it was yesterday.
		if (today.get(Calendar.YEAR) == due.get(Calendar.YEAR)) {

			if (today.get(Calendar.DAY_OF_YEAR) == due.get(Calendar.DAY_OF_YEAR)) {

				s = new SimpleDateFormat("", Locale.getDefault());
				date = s.format(new Date(dueDate));

			} else {

				s = new SimpleDateFormat("", Locale.getDefault());
				date = s.format(new Date(dueDate));

			}

		} else {

			s = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			date = s.format(new Date(dueDate));

		}
		return date;
	}
}
