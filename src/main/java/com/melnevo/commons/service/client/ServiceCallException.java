package com.melnevo.commons.service.client;

import java.net.URI;

import org.solmerio.lib.commons.string.StringUtils;

/**
 * Exception indicating that a service call did not succeed. It can be used to transport additional information such
 * as HTTP status code.
 */
public class ServiceCallException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The status message from the response, or null if request was not an HTTP request. */
	private String statusMessage = null;

	/** The status code from the response, or 0 if request was not an HTTP request. */
	private int statusCode = 0;

	/** The response body. */
	private String responseBody = null;

	/**
	 * Creates a service call exception from an HTTP response (i.e. also sets the message to retrieve status code,
	 * status message and response body).
	 */
	public ServiceCallException(URI url, String statusMessage, int statusCode, String responseBody) {
		// this(...) must come first, so the fields are only assigned after the message has been
		// built from the same values.
		this(formatMessage(url, statusMessage, statusCode, responseBody));
		this.statusMessage = statusMessage;
		this.statusCode = statusCode;
		this.responseBody = responseBody;
	}

	/**
	 * Creates an exception with the given detail message.
	 */
	public ServiceCallException(String message) {
		super(message);
	}

	/**
	 * Creates an exception with the given detail message and status code.
	 */
	public ServiceCallException(String message, int statusCode) {
		// Every other constructor except the HTTP one leaves statusCode at 0.
		super(message);
		this.statusCode = statusCode;
	}

	/**
	 * Creates an exception with the given detail message wrapping the provided root cause.
	 */
	public ServiceCallException(String message, Throwable cause) {
		super(message, cause);
	}

	/** Creates an exception from an underlying exception. */
	public ServiceCallException(Throwable cause) {
		// cause must not be null; a cause without a message leaves this exception's message null.
		this(cause.getMessage(), cause);
	}

	/** Formats an error message for an HTTP response. */
	private static String formatMessage(URI url, String statusMessage, int statusCode, String responseBody) {
		// Only the text is replaced; the statusMessage field still keeps the original null or
		// empty value.
		if(StringUtils.isEmpty(statusMessage)) {
			statusMessage = "(the server did not provide a detailed message)";
		}
		// Example: status 404 with message "Not Found" gives "...was not successful: 404 Not
		// Found."; a non-empty body follows on a new line.
		String message = "Request to '" + url + "' was not successful: " + statusCode + " " + statusMessage + ".";
		if (!StringUtils.isEmpty(responseBody)) {
			message += "\n" + responseBody;
		}
		return message;
	}

	/** @see #statusMessage */
	public String getStatusMessage() {
		return statusMessage;
	}

	/** @see #statusCode */
	public int getStatusCode() {
		return statusCode;
	}

	/** @see #responseBody */
	public String getResponseBody() {
		return responseBody;
	}

}
