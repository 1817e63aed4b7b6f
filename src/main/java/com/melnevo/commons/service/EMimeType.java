package com.melnevo.commons.service;

import org.solmerio.lib.commons.js_export.ExportToTypeScript;

/** Mime-types that have special support in serialization and deserialization. */
@ExportToTypeScript
public enum EMimeType {
	/** Plain text. */
	PLAIN("text/plain"),
	/** XML. */
	XML("text/xml"),
	/** JSON. */
	JSON("application/json"),
	/** CSV. */
	TEXT_CSV("text/csv"),
	/** URL-encoded form-data. */
	URL_ENCODED_FORM_DATA("application/x-www-form-urlencoded");

	/**
	 * The exact string used as the Content-Type header value and as the expected response type, so
	 * it must remain a valid MIME type.
	 */
	private final String type;

	private EMimeType(String type) {
		this.type = type;
	}

	/** Returns the mime-type. */
	public String getType() {
		return type;
	}
}
