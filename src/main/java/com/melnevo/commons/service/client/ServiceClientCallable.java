package com.melnevo.commons.service.client;

import org.apache.http.client.HttpClient;

/**
 * Version of {@link java.util.concurrent.Callable} which is for request defined by MIME type, the
 * serialization method, and a URI.
 */
@FunctionalInterface
public interface ServiceClientCallable<T> {

	/** Similar to {@link java.util.concurrent.Callable#call}, but with an HTTP client instead. */
	T call(HttpClient client) throws ServiceCallException;
}
