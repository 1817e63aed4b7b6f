package com.melnevo.commons.service.client;

import java.util.ArrayList;
import java.util.List;

import org.solmerio.lib.commons.net.UrlUtils;

/**
 * Builds parts of service URIs.
 */
public class ServiceClientUris {

	/**
	 * Returns the query part of a URL: "?" followed by the given keys and values, which alternate, as encoded
	 * {@code key=value} pairs joined by "&amp;".
	 */
	public static String createOptionString(String... keysAndValues) {
		List<String> options = new ArrayList<>();
		// Keys and values alternate, so an odd count ends in ArrayIndexOutOfBoundsException. No
		// arguments give just "?".
		for (int i = 0; i < keysAndValues.length; i += 2) {
			options.add(UrlUtils.encodeQueryParameter(keysAndValues[i]) + "="
					+ UrlUtils.encodeQueryParameter(keysAndValues[i + 1]));
		}
		return "?" + String.join("&", options);
	}
}
