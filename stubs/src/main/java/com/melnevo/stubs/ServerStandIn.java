// Stand-in for a Melnevo server, which can't be had here: it only stores and returns the documents sent to it.
package com.melnevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An HTTP server on 127.0.0.1 and a free port that holds documents in memory by request path. PUT and POST store the
 * request body with its Content-Type and answer it, GET answers the stored document, DELETE removes and answers it.
 * Nothing stored at a path answers 404; a request without the Basic credentials given at creation answers 401.
 */
public class ServerStandIn implements AutoCloseable {

	private final HttpServer server;

	private final String expectedAuthorization;

	private final Map<String, Document> documents = new ConcurrentHashMap<>();

	/** Starts the server, accepting the given user. */
	public ServerStandIn(String username, String password) throws IOException {
		expectedAuthorization = "Basic " + Base64.getEncoder()
				.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base URL, with a trailing slash. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Stops the server. */
	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if (!expectedAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			respond(exchange, 401, Document.text("Not authorized"));
			return;
		}
		Document document;
		if (method.equals("PUT") || method.equals("POST")) {
			document = new Document(exchange.getRequestHeaders().getFirst("Content-Type"),
					exchange.getRequestBody().readAllBytes());
			documents.put(path, document);
		} else if (method.equals("DELETE")) {
			document = documents.remove(path);
		} else {
			document = documents.get(path);
		}
		if (document == null) {
			respond(exchange, 404, Document.text("Nothing stored at " + path));
			return;
		}
		respond(exchange, 200, document);
	}

	private static void respond(HttpExchange exchange, int status, Document document) throws IOException {
		byte[] body = document.body;
		if (document.contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", document.contentType);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream responseBody = exchange.getResponseBody()) {
			responseBody.write(body);
		}
	}

	/** A stored body with its content type. */
	private record Document(String contentType, byte[] body) {

		/** A plain text message. */
		private static Document text(String message) {
			return new Document("text/plain; charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
		}
	}
}
