package com.melnevo.commons.service.client;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.google.common.io.CharStreams;
import com.melnevo.commons.service.EMimeType;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Optional;

import org.solmerio.engine.commons.util.JsonSerializationException;
import org.solmerio.engine.commons.util.JsonUtils;
import org.solmerio.lib.commons.function.FunctionWithException;

/**
 * Defines a deserialization format for the response entity of a
 * service client. The format is in particular defined by a MIME type and a
 * function that deserializes the response entity. Defines static methods for
 * commonly used formatting.
 *
 * @param <T>
 *            The type to deserialize the response entity into.
 */
public interface IDeserializationFormat<T> {

	/** The MIME type of the response body. */
	Optional<EMimeType> getMimeType();

	/** Deserializes the provided data into the target type. */
	T deserialize(Reader serializedData) throws IOException;

	/**
	 * Defines the format for a response body which is a JSON file.
	 *
	 * @param elementType
	 *            The type of the data to be received.
	 * @param <T>
	 *            The type of the data to be received.
	 */
	static <T> IDeserializationFormat<T> fromJson(Class<T> elementType) {
		return fromJson(serializedData -> JsonUtils.deserializeFromJson(serializedData, elementType));
	}

	/**
	 * Defines the format for a response body which is a JSON file.
	 *
	 * @param elementType
	 *            The type of the data to be received.
	 * @param <T>
	 *            The type of the data to be received.
	 */
	static <T> IDeserializationFormat<T> fromJson(TypeReference<T> elementType) {
		return fromJson(serializedData -> JsonUtils.deserializeFromJson(serializedData, elementType));
	}

	/**
	 * Defines the format for a response body which is a JSON list.
	 *
	 * @param elementType
	 *            The type of the list elements to be received.
	 * @param <T>
	 *            The type of the list elements to be received.
	 */
	static <T> IDeserializationFormat<List<T>> fromJsonList(Class<T> elementType) {
		// The list type is built once, outside the lambda, so the element type survives erasure
		// and every response reuses it.
		JavaType listType = JsonUtils.getJavaListType(elementType);
		return fromJson(serializedData -> JsonUtils.deserializeFromJson(serializedData, listType));
	}

	/**
	 * Defines the format for a response body which is a JSON file.
	 *
	 * @param deserializer
	 *            A function that returns the JSON object from a reader.
	 * @param <T>
	 *            The type of the data to be received.
	 */
	static <T> IDeserializationFormat<T> fromJson(
			FunctionWithException<Reader, T, JsonSerializationException> deserializer) {
		// Only JsonSerializationException is expected from the deserializer; it is rethrown as
		// IOException to match deserialize's signature.
		return new IDeserializationFormat<T>() {
			@Override
			public Optional<EMimeType> getMimeType() {
				return Optional.of(EMimeType.JSON);
			}

			@Override
			public T deserialize(Reader serializedData) throws IOException {
				try {
					return deserializer.apply(serializedData);
				} catch (JsonSerializationException e) {
					// Keeps both message and cause, so callers catching IOException can still
					// reach the original JSON error.
					throw new IOException(e.getMessage(), e);
				}
			}
		};
	}

	/**
	 * Defines the format for a response body which is a string with plain text.
	 */
	static IDeserializationFormat<String> asPlainText() {
		return new IDeserializationFormat<String>() {
			@Override
			public Optional<EMimeType> getMimeType() {
				return Optional.of(EMimeType.PLAIN);
			}

			@Override
			public String deserialize(Reader serializedData) throws IOException {
				// Reads the whole response into memory; the reader is not closed here.
				return CharStreams.toString(serializedData);
			}
		};
	}

	/**
	 * Defines the format for a response body which is a string with plain text but without providing the expected response encoding in the Mime type.
	 *
	 * <p>
	 * Please use {@link #asPlainText()} where possible. This is for servers that do not provide any Mime type.
	 */
	static IDeserializationFormat<String> asUnspecifiedPlainText() {
		return new IDeserializationFormat<String>() {
			@Override
			public Optional<EMimeType> getMimeType() {
				// An empty MIME type reaches executeRequest as null through HttpRequest.execute.
				return Optional.empty();
			}

			@Override
			public String deserialize(Reader serializedData) throws IOException {
				// Reads exactly as asPlainText does; only the MIME type differs.
				return CharStreams.toString(serializedData);
			}
		};
	}
}
