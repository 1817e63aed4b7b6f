package com.melnevo.commons.service.client;

import com.melnevo.commons.service.EMimeType;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;

/**
 * Defines a serialization format for the body of a request of a
 * service client. The format allows to define a function that serializes any
 * T to a string as well as a MIME type.
 *
 * @param <T>
 *            The type to be serialized and encoded as this format.
 */
public interface ISerializationFormat<T> {

	/** The MIME type of the request body. */
	Optional<EMimeType> getMimeType();

	/** Serializes the data into a string. */
	String serialize(T data);

	/** Converts the data into an HTTP entity. */
	default HttpEntity toHttpEntity(T data) {
		// The body is always encoded as UTF-8. HttpRequest replaces the entity's default content
		// type header when the format has a MIME type.
		return new StringEntity(serialize(data), StandardCharsets.UTF_8);
	}

	/** Creates an instance of {@link ISerializationFormat} for url-encoded form data. */
	static ISerializationFormat<List<NameValuePair>> toUrlEncodedFormData() {
		return new ISerializationFormat<List<NameValuePair>>() {

			@Override
			public Optional<EMimeType> getMimeType() {
				return Optional.of(EMimeType.URL_ENCODED_FORM_DATA);
			}

			@Override
			public String serialize(List<NameValuePair> data) {
				// Percent-encodes names and values as UTF-8, matching the charset used in
				// toHttpEntity.
				return URLEncodedUtils.format(data, StandardCharsets.UTF_8);
			}
		};
	}

	/** Creates an instance of {@link ISerializationFormat} where an HTTP entity is already provided. */
	static ISerializationFormat<HttpEntity> toMultiPart() {
		return new ISerializationFormat<HttpEntity>() {

			@Override
			public Optional<EMimeType> getMimeType() {
				// Empty, so no Content-Type header is set from the format.
				return Optional.empty();
			}

			@Override
			public String serialize(HttpEntity data) {
				// An arbitrary entity cannot be turned into a string, so this always fails;
				// toHttpEntity is overridden so it is never needed.
				throw new IllegalStateException("This should never be called directly. "
						+ "Call via toHttpEntity().");
			}

			@Override
			public HttpEntity toHttpEntity(HttpEntity data) {
				return data;
			}
		};
	}
}
