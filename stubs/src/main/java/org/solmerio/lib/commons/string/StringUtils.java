// Stand-in for the maker's class StringUtils, which no registry serves.
package org.solmerio.lib.commons.string;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** String helpers. */
public class StringUtils {

	/** Whether the string is null or empty. */
	public static boolean isEmpty(String string) {
		return string == null || string.isEmpty();
	}

	/** Appends the suffix unless the string already ends with it. */
	public static String ensureEndsWith(String string, String suffix) {
		if (string.endsWith(suffix)) {
			return string;
		}
		return string + suffix;
	}

	/** Removes every occurrence of the given text. */
	public static String removeAll(String string, String toRemove) {
		return string.replace(toRemove, "");
	}

	/** Keeps the first maxLength characters of a longer string and appends "...". */
	public static String truncateWithThreeDots(String string, int maxLength) {
		if (string.length() <= maxLength) {
			return string;
		}
		return string.substring(0, maxLength) + "...";
	}

	/** The string's UTF-8 bytes. */
	public static byte[] stringToBytes(String string) {
		return string.getBytes(StandardCharsets.UTF_8);
	}

	/** Splits at \r\n, \n and \r. */
	public static List<String> splitLinesAsList(String string) {
		return Arrays.asList(string.split("\r\n|\n|\r"));
	}

	/** Removes the suffix if the string ends with it. */
	public static String stripSuffix(String string, String suffix) {
		if (string.endsWith(suffix)) {
			return string.substring(0, string.length() - suffix.length());
		}
		return string;
	}

	/** Whether the string contains one of the given strings. */
	public static boolean containsOneOf(String string, String[] candidates) {
		return Arrays.stream(candidates).anyMatch(string::contains);
	}
}
