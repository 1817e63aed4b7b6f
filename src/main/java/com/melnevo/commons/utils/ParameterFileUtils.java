package com.melnevo.commons.utils;

import java.util.Set;

import org.solmerio.lib.commons.collections.Pair;

/** Reads parameter files that hold one {@code name=value} parameter a line. */
public class ParameterFileUtils {

	/**
	 * Returns the name and the value of the line's parameter, split at the first '=' and trimmed, if the name is one
	 * of the given names; null for any other line.
	 */
	public static Pair<String, String> findParameterNameAndValue(String line, Set<String> parameterNames) {
		// Only the first '=' separates, so "key = a=b" gives ("key", "a=b").
		int separatorIndex = line.indexOf('=');
		if (separatorIndex < 0) {
			return null;
		}
		String name = line.substring(0, separatorIndex).trim();
		// The name is trimmed before the lookup, so " key" matches "key".
		if (!parameterNames.contains(name)) {
			return null;
		}
		return new Pair<>(name, line.substring(separatorIndex + 1).trim());
	}
}
