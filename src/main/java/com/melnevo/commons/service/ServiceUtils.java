package com.melnevo.commons.service;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Optional;
import java.util.function.Function;

import org.solmerio.lib.commons.net.UrlUtils;
import org.solmerio.lib.commons.string.StringUtils;

/**
 * Utilities for Melnevo clients and the webUI.
 */
public class ServiceUtils {

	/**
	 * Heuristic to check if a string is a valid server address: either an
	 * existing file or a parseable URI containing "://".
	 */
	public static boolean isValidServerAddress(String serverAddress) {
		// An existing local path is accepted before any URI check, so a file name without "://"
		// still counts as valid.
		if (new File(serverAddress).exists()) {
			return true;
		}
		// A string without a scheme separator is rejected without being parsed at all.
		if (!serverAddress.contains("://")) {
			return false;
		}
		try {
			UrlUtils.parseUri(serverAddress);
			return true;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Returns an optional validation error message describing an issue with the
	 * argument.
	 *
	 * @param identifierText
	 *            the value which has been entered.
	 * @param identifierDescription
	 *            e.g. "Branch name" or "Partition pattern"
	 */
	public static Optional<String> getErrorMessageForInvalidIdentifiers(
			String identifierText, String identifierDescription) {
		// Shortens the quoted sample with truncateWithThreeDots at limit 9 and strips linebreaks,
		// so the error message stays on one line.
		Function<String, String> truncate = s -> "\""
				+ StringUtils.removeAll(
						StringUtils.truncateWithThreeDots(s, 9), "\n") + "\"";
		if (identifierText.contains("\n")) {
			return Optional.of(identifierDescription + " "
					+ truncate.apply(identifierText) + " contains linebreaks");
		}
		// \p{C} also matches the newline, so the linebreak check must run first to keep its more
		// specific message.
		if (identifierText.matches(".*\\p{C}.*")) {
			return Optional.of(identifierDescription + " "
					+ truncate.apply(identifierText)
					+ " contains invisible Unicode control characters");
		}
		// Checked last; an empty string cannot trigger either earlier check.
		if (identifierText.equals("")) {
			return Optional.of(identifierDescription + " is empty");
		}
		return Optional.empty();
	}

}
