/*
 * Runs HttpRequest against a local ServerStandIn that stores each PUT or POST body by path and
 * answers it on GET or DELETE, with 404 for an empty path and 401 for wrong Basic credentials. A
 * fresh server and matching ServerDetails are built before each test, and the server is closed
 * afterwards. The first test sends form, multipart and bodiless requests and reads the answers as
 * text or JSON. The second checks the status, message, body and cause that ServiceCallException
 * carries for 404, 401, an unparsable body and a closed server.
 */
package com.melnevo.commons.service.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melnevo.index.findings.calculation.FindingsWithCount;
import com.melnevo.stubs.ServerStandIn;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.solmerio.engine.index.shared.TrackedFinding;

class HttpRequestTest {

	/**
	 * A findings document with one finding and a count of 1, stored on the server and then read
	 * back.
	 */
	private static final String FINDINGS = "{\"findings\": [{\"id\": \"F1\", \"message\": \"Unused\"}], "
			+ "\"nonBlacklistedFindingsCount\": 1, \"toleratedFindingsCount\": 0, \"falsePositivesCount\": 0}";

	/**
	 * Created anew for each test, so stored documents never carry over from one test to the next.
	 */
	private ServerStandIn server;

	private ServerDetails details;

	@BeforeEach
	void startServer() throws IOException {
		server = new ServerStandIn("admin", "secret");
		// Uses the same user and password the server was created with, so requests pass its
		// Authorization check.
		details = new ServerDetails(server.getBaseUrl(), "admin", "secret");
	}

	@AfterEach
	void stopServer() {
		server.close();
	}

	@Test
	void callsServices() throws Exception {
		String form = server.getBaseUrl() + "form";
		// The server answers a POST with the body it stored, so the result is the encoded form
		// itself: spaces become '+' and a non-ASCII letter is percent-encoded as its UTF-8 bytes.
		assertEquals("name=a+b&city=K%C3%B6ln", HttpRequest.with(details, HttpRequest.post(
				ISerializationFormat.toUrlEncodedFormData(),
				List.of(new BasicNameValuePair("name", "a b"), new BasicNameValuePair("city", "Köln")),
				IDeserializationFormat.asPlainText(), form)));
		// The Content-Type stored with that body is read back through a separate plain GET.
		assertEquals("application/x-www-form-urlencoded", contentTypeAt(form));
		// A POST with no body replaces the stored form with an empty document, and the empty
		// answer reads as the empty string.
		assertEquals("", HttpRequest.with(details, HttpRequest.post(IDeserializationFormat.asPlainText(), form)));

		String findings = server.getBaseUrl() + "findings/a";
		// One client serves every call inside the lambda; the execute after the lambda throws
		// IllegalStateException, which shows the client is closed once withHttpClient returns.
		CloseableHttpClient client = ServiceClientUtils.getHttpClient(details);
		List<TrackedFinding> read = HttpRequest.withHttpClient(client, httpClient -> {
			// The server answers a PUT with the stored body, so the response parses back as the
			// same FindingsWithCount.
			FindingsWithCount stored = HttpRequest.put(ISerializationFormat.toMultiPart(),
					new StringEntity(FINDINGS, ContentType.APPLICATION_JSON),
					IDeserializationFormat.fromJson(FindingsWithCount.class), findings).call(httpClient);
			assertEquals(1, stored.getNonBlacklistedFindingsCount());
			assertEquals("F1", HttpRequest.get(IDeserializationFormat.fromJson(FindingsWithCount.class), findings)
					.call(httpClient).getFindings().get(0).getId());
			// A second PUT overwrites the document at this path with a bare list, which the final
			// GET reads through fromJsonList.
			HttpRequest.put(ISerializationFormat.toMultiPart(), new StringEntity("[{\"id\": \"F2\", \"message\": \"m\"}]",
					ContentType.APPLICATION_JSON), IDeserializationFormat.asPlainText(), findings).call(httpClient);
			return HttpRequest.get(IDeserializationFormat.fromJsonList(TrackedFinding.class), findings).call(httpClient);
		});
		assertEquals("F2", read.get(0).getId());
		assertThrows(IllegalStateException.class, () -> client.execute(new HttpGet(findings)));
		// The stored Content-Type is the StringEntity's own, so toMultiPart sent the entity's
		// content type as the request header.
		assertEquals("application/json; charset=UTF-8", contentTypeAt(findings));

		// DELETE answers with the removed document, so the GET that follows fails because the path
		// is now empty.
		assertEquals("[{\"id\": \"F2\", \"message\": \"m\"}]",
				HttpRequest.with(details, HttpRequest.delete(IDeserializationFormat.asUnspecifiedPlainText(), findings)));
		assertThrows(ServiceCallException.class,
				() -> HttpRequest.with(details, HttpRequest.get(IDeserializationFormat.asPlainText(), findings)));
	}

	@Test
	void reportsFailures() throws Exception {
		String missing = server.getBaseUrl() + "missing";
		ServiceCallException notFound = assertThrows(ServiceCallException.class,
				() -> HttpRequest.with(details, HttpRequest.get(IDeserializationFormat.asPlainText(), missing)));
		// The server's 404 answer becomes the exception's status code, reason phrase and body, and
		// the message joins URI, status and body as asserted next.
		assertEquals(404, notFound.getStatusCode());
		assertEquals("Not Found", notFound.getStatusMessage());
		assertEquals("Nothing stored at /missing", notFound.getResponseBody());
		assertEquals("Request to '" + missing + "' was not successful: 404 Not Found.\nNothing stored at /missing",
				notFound.getMessage());

		// With the wrong password the server answers 401 before it looks at the path.
		ServiceCallException unauthorized = assertThrows(ServiceCallException.class, () -> HttpRequest.with(
				new ServerDetails(server.getBaseUrl(), "admin", "wrong"),
				HttpRequest.get(IDeserializationFormat.asPlainText(), missing)));
		assertEquals(401, unauthorized.getStatusCode());

		// Stores a form-encoded body at the path, so the next GET gets a 200 whose body is not
		// JSON; the parse failure is wrapped with an IOException cause.
		HttpRequest.with(details, HttpRequest.put(ISerializationFormat.toUrlEncodedFormData(),
				List.of(new BasicNameValuePair("not", "json")), IDeserializationFormat.asPlainText(), missing));
		ServiceCallException notJson = assertThrows(ServiceCallException.class, () -> HttpRequest.with(details,
				HttpRequest.get(IDeserializationFormat.fromJson(FindingsWithCount.class), missing)));
		assertInstanceOf(IOException.class, notJson.getCause());

		// Once the server is stopped, the connection fails before any status arrives, so the
		// status code is 0 and the cause is the IOException.
		server.close();
		ServiceCallException refused = assertThrows(ServiceCallException.class,
				() -> HttpRequest.with(details, HttpRequest.get(IDeserializationFormat.asPlainText(), missing)));
		assertInstanceOf(IOException.class, refused.getCause());
		assertEquals(0, refused.getStatusCode());

		// An empty response body and a null reason phrase give a fixed fallback sentence after the
		// status instead of an empty line.
		assertEquals("Request to 'http://x' was not successful: 500 (the server did not provide a detailed message).",
				new ServiceCallException(URI.create("http://x"), null, 500, "").getMessage());
	}

	/** The Content-Type of the document stored at the URI, as the server answers it. */
	private String contentTypeAt(String uri) throws IOException {
		// Opens its own client so the request carries the test credentials, and closes both client
		// and response when done.
		try (CloseableHttpClient client = ServiceClientUtils.getHttpClient(details);
				CloseableHttpResponse response = client.execute(new HttpGet(uri))) {
			return response.getFirstHeader("Content-Type").getValue();
		}
	}
}
