package com.melnevo.commons.service.client;

import com.melnevo.commons.service.EMimeType;

import java.io.IOException;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Utility methods assisting with HTTP requests. When processing the result, the
 * connection is automatically closed.
 */
public class HttpRequest<T> {

	/**
	 * Runs the callable with the given {@link CloseableHttpClient} and closes
	 * the client afterwards.
	 */
	public static <T> T withHttpClient(CloseableHttpClient httpClient, ServiceClientCallable<T> callable)
			throws ServiceCallException {
		// The passed client is always closed when this returns or throws, so callers must not use
		// it afterwards.
		try (CloseableHttpClient client = httpClient) {
			return callable.call(client);
		} catch (IOException e) {
			// call declares only ServiceCallException, so an IOException here can only come from
			// closing the client; exceptions from the callable pass through unchanged.
			throw new ServiceCallException("Problem closing HTTP client: " + e.getMessage(), e);
		}
	}

	/** Creates an HTTP client based on the given {@link ServerDetails}. */
	public static <T> T with(ServerDetails serverDetails, ServiceClientCallable<T> callable)
			throws ServiceCallException {
		// Builds a new client for every invocation; it is closed once the callable finishes.
		return withHttpClient(ServiceClientUtils.getHttpClient(serverDetails), callable);
	}

	/**
	 * Returns a lambda that executes a get request to the URI.
	 *
	 * @param deserializationFormat the format a response is provided in.
	 * @param uri                   the URI to make the request to.
	 */
	public static <R> ServiceClientCallable<R> get(IDeserializationFormat<R> deserializationFormat,
			String uri) {
		return execute(new HttpGet(uri), deserializationFormat);
	}

	/**
	 * Returns a lambda that executes a post request with a request body and returning a
	 * result.
	 *
	 * @param serializationFormat   the format of the request body.
	 * @param data                  the body of the request.
	 * @param deserializationFormat the format a response is provided in.
	 * @param uri                   the URI to make the request to.
	 */
	public static <S, T extends S, R> ServiceClientCallable<R> post(ISerializationFormat<S> serializationFormat,
			T data, IDeserializationFormat<R> deserializationFormat, String uri) {
		// T extends S lets a format declared for a supertype serialize any subtype of it.
		return execute(new HttpPost(uri), serializationFormat, data, deserializationFormat);
	}

	/** Returns a lambda that executes a post request without a request body and returns a result. */
	public static <R> ServiceClientCallable<R> post(IDeserializationFormat<R> deserializationFormat,
			String uri) {
		return execute(new HttpPost(uri), deserializationFormat);
	}

	/** Returns a lambda that executes a put request with a request body and returns a result. */
	public static <S, T extends S, R> ServiceClientCallable<R> put(ISerializationFormat<S> serializationFormat,
			T data, IDeserializationFormat<R> deserializationFormat, String uri) {
		return execute(new HttpPut(uri), serializationFormat, data, deserializationFormat);
	}

	/** Returns a lambda that executes a put request without a request body and returns a result. */
	@Deprecated
	public static <R> ServiceClientCallable<R> put(IDeserializationFormat<R> deserializationFormat,
			String uri) {
		return execute(new HttpPut(uri), deserializationFormat);
	}

	/** Returns a lambda that executes a delete request and returns a result. */
	public static <R> ServiceClientCallable<R> delete(IDeserializationFormat<R> deserializationFormat,
			String uri) {
		return execute(new HttpDelete(uri), deserializationFormat);
	}

	private static <R> ServiceClientCallable<R> execute(HttpRequestBase httpRequest,
			IDeserializationFormat<R> deserializationFormat) {
		// The request object is captured once, so every invocation of the returned callable
		// executes the same instance. A format without a MIME type passes null to executeRequest.
		return (client) -> ServiceClientUtils.executeRequest(client, httpRequest,
				deserializationFormat.getMimeType().orElse(null), deserializationFormat::deserialize);
	}

	private static <S, T extends S, R> ServiceClientCallable<R> execute(HttpEntityEnclosingRequestBase httpRequest,
			ISerializationFormat<S> serializationFormat, T data, IDeserializationFormat<R> deserializationFormat) {
		// A format without a MIME type adds no Content-Type header here, e.g. toMultiPart, whose
		// entity is passed through unchanged.
		serializationFormat.getMimeType().ifPresent(v -> httpRequest.setHeader("Content-Type", v.getType()));
		// Header and entity are set when the callable is built, not when it runs, so data is
		// serialized immediately.
		httpRequest.setEntity(serializationFormat.toHttpEntity(data));
		return execute(httpRequest, deserializationFormat);
	}

}
