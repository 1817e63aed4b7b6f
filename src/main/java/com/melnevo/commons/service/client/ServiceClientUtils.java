package com.melnevo.commons.service.client;

import com.melnevo.commons.service.EMimeType;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.solmerio.lib.commons.function.FunctionWithException;

/**
 * Creates HTTP clients for a server and executes requests with them.
 */
public class ServiceClientUtils {

	/**
	 * Creates an HTTP client whose requests authenticate with the user of the given details (HTTP Basic) and whose
	 * connect and read timeouts are the details' timeout.
	 */
	public static CloseableHttpClient getHttpClient(ServerDetails serverDetails) {
		// The same value applies to connecting and to waiting for data; for example, 30 seconds
		// gives 30000 ms for each.
		int timeoutMillis = serverDetails.getTimeoutSeconds() * 1000;
		RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(timeoutMillis)
				.setSocketTimeout(timeoutMillis).build();
		// As a default header, this is sent with every request instead of after a 401 challenge.
		String credentials = serverDetails.getUsername() + ":" + serverDetails.getPassword();
		BasicHeader authorization = new BasicHeader(HttpHeaders.AUTHORIZATION,
				"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		return HttpClients.custom().setDefaultRequestConfig(requestConfig)
				.setDefaultHeaders(List.of(authorization)).build();
	}

	/**
	 * Executes the request and hands the response body to the deserializer.
	 *
	 * @param acceptedType the MIME type to accept, or null to send no Accept header.
	 * @throws ServiceCallException if the response status is not 2xx, or on an I/O problem, including one of the
	 *                              deserializer.
	 */
	public static <T> T executeRequest(HttpClient client, HttpRequestBase request, @Nullable EMimeType acceptedType,
			FunctionWithException<Reader, T, IOException> deserializer) throws ServiceCallException {
		// setHeader replaces any Accept header already on the request rather than adding a second
		// one.
		if (acceptedType != null) {
			request.setHeader(HttpHeaders.ACCEPT, acceptedType.getType());
		}
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			try {
				StatusLine status = response.getStatusLine();
				// The error body is read as UTF-8, whatever charset the entity declares, and is
				// attached to the exception.
				if (status.getStatusCode() < 200 || status.getStatusCode() >= 300) {
					String body = entity == null ? null : EntityUtils.toString(entity, StandardCharsets.UTF_8);
					throw new ServiceCallException(request.getURI(), status.getReasonPhrase(), status.getStatusCode(),
							body);
				}
				// A response without an entity reaches the deserializer as an empty reader, never
				// as null.
				if (entity == null) {
					return deserializer.apply(new StringReader(""));
				}
				return deserializer.apply(new InputStreamReader(entity.getContent(), getCharset(entity)));
			} finally {
				// This runs on success and on error, so the body is always fully read before the
				// method returns.
				EntityUtils.consumeQuietly(entity);
			}
		} catch (IOException e) {
			// This also covers the deserializer's IOException, since it is thrown inside this try.
			throw new ServiceCallException(e);
		}
	}

	/** The charset of the entity's content type, UTF-8 if it names none. */
	private static Charset getCharset(HttpEntity entity) {
		// For example, "application/json" without a charset parameter gives UTF-8.
		ContentType contentType = ContentType.get(entity);
		if (contentType == null || contentType.getCharset() == null) {
			return StandardCharsets.UTF_8;
		}
		return contentType.getCharset();
	}
}
