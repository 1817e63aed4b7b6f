package com.melnevo.commons.service.client;

import java.time.Duration;

/**
 * Details about a Melnevo server and a particular user to communicate
 * with. This is immutable.
 */
public class ServerDetails {

	private static final int DEFAULT_TIMEOUT_SECONDS = 10;

	private final String url;

	private final String username;

	private final String password;

	private final int timeoutSeconds;

	/**
	 * Creates a new instance with default timeout of 10 seconds.
	 */
	public ServerDetails(String url, String username, String password) {
		this(url, username, password, DEFAULT_TIMEOUT_SECONDS);
	}

	/**
	 * Creates a new instance with a specific timeout.
	 *
	 * @param timeoutSeconds The timeout in seconds for the HTTP connection.
	 */
	public ServerDetails(String url, String username, String password, int timeoutSeconds) {
		this.url = url;
		this.username = username;
		this.password = password;
		this.timeoutSeconds = timeoutSeconds;
	}

	/** The base URL of the server. */
	public String getUrl() {
		return url;
	}

	/** The username to authenticate as. */
	public String getUsername() {
		return username;
	}

	/** The user's password. */
	public String getPassword() {
		return password;
	}

	@Override
	public int hashCode() {
		// Uses only the url, consistent with equals, so details differing only in user, password
		// or timeout collide in sets and maps.
		return url.hashCode();
	}

	/** Instances are considered equal if they have the same url. */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ServerDetails)) {
			return false;
		}
		// Throws NullPointerException if url is null; a null obj fails instanceof and returns
		// false.
		return url.equals(((ServerDetails) obj).url);
	}

	/** This string does not include the password. */
	@Override
	public String toString() {
		return username + "@" + url;
	}

	/**
	 * Returns the timeout in seconds for the HTTP connection.
	 */
	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	/**
	 * Creates a copy of this instance with an overwritten timeout.
	 */
	public ServerDetails withTimeOut(int timeoutSeconds) {
		return new ServerDetails(url, username, password, timeoutSeconds);
	}

	/**
	 * Creates a copy of this instance with an overwritten timeout.
	 */
	public ServerDetails withTimeOut(Duration timeout) {
		// Fractional seconds are dropped, e.g. 2.9 s gives 2. Math.toIntExact throws
		// ArithmeticException above Integer.MAX_VALUE seconds.
		return new ServerDetails(url, username, password, Math.toIntExact(timeout.getSeconds()));
	}

}
