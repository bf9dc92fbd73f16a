package edu.zenvero.ssl.utils;

import java.util.Locale;

/**
 * Formats numbers the same way in every default locale: 14.0 stays "14.0".
 */
public class Formatter {

	public static String format(String pattern, Object... args) {
		// Locale.ROOT keeps '.' as the decimal separator, so "%.1f" of 14 gives "14.0" even under
		// a German default locale.
		return String.format(Locale.ROOT, pattern, args);
	}
}
