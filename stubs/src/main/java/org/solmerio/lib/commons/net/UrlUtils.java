// Stand-in for the maker's class UrlUtils, which no registry serves.
package org.solmerio.lib.commons.net;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** URL encoding and parsing. */
public class UrlUtils {

	/** Percent-encodes a query parameter as UTF-8. */
	public static String encodeQueryParameter(String parameter) {
		return URLEncoder.encode(parameter, StandardCharsets.UTF_8);
	}

	/** Percent-encodes a path segment as UTF-8, a space as %20 and "/" as %2F. */
	public static String encodePathSegment(String segment) {
		return encodeQueryParameter(segment).replace("+", "%20");
	}

	/** Parses the URI. */
	public static URI parseUri(String uri) throws URISyntaxException {
		return new URI(uri);
	}
}
