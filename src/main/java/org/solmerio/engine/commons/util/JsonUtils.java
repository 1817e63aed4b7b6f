package org.solmerio.engine.commons.util;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Offers utility functionality for serialization and deserialization of JSON objects.
 */
public class JsonUtils {

	/**
	 * The Jackson JSON mapper. Unknown properties are skipped, creator properties without {@code @Nullable} are
	 * required, and the {@code Unmodifiable*} collections are filled.
	 */
	private static final ObjectMapper JSON_MAPPER = JsonMapper.builder()
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
			.addModule(new NullableAnnotationIntrospectorModule())
			.addModule(new UnmodifiableCollectionsModule())
			.build();

	/** Deserializes the JSON into an object of the given class. */
	public static <T> T deserializeFromJson(Reader json, Class<T> type) throws JsonSerializationException {
		// Both overloads resolve to a JavaType on the shared mapper, so one reading path and one
		// error wrapping apply to all of them.
		return deserializeFromJson(json, JSON_MAPPER.constructType(type));
	}

	/** Deserializes the JSON into an object of the given (generic) type. */
	public static <T> T deserializeFromJson(Reader json, TypeReference<T> type) throws JsonSerializationException {
		return deserializeFromJson(json, JSON_MAPPER.constructType(type));
	}

	/** Deserializes the JSON into an object of the given type. */
	public static <T> T deserializeFromJson(Reader json, JavaType type) throws JsonSerializationException {
		try {
			// Parse and mapping errors are both IOExceptions, so each becomes the checked
			// JsonSerializationException with the parser's message.
			return JSON_MAPPER.readValue(json, type);
		} catch (IOException e) {
			throw new JsonSerializationException(e.getMessage(), e);
		}
	}

	/** Returns the type of a {@link List} with the given element type. */
	public static <T> JavaType getJavaListType(Class<T> elementType) {
		// For example, getJavaListType(String.class) describes List<String>, which a Class
		// argument alone cannot express.
		return JSON_MAPPER.getTypeFactory().constructCollectionType(List.class, elementType);
	}

	/**
	 * Whether the mapper does not write the field: it is static, transient, marked {@link JsonIgnore}, or not
	 * visible to the mapper and not marked {@link JsonProperty}.
	 */
	public static boolean isNotSerialized(Field field) {
		int modifiers = field.getModifiers();
		// These are checked first, so they leave a field out even when it also carries
		// @JsonProperty.
		if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
				|| field.isAnnotationPresent(JsonIgnore.class)) {
			return true;
		}
		// An explicit @JsonProperty counts the field as written even where the mapper's visibility
		// rules would hide it.
		return !field.isAnnotationPresent(JsonProperty.class)
				&& !JSON_MAPPER.getVisibilityChecker().isFieldVisible(field);
	}

	/** Unchecked wrapper of a {@link JsonProcessingException}. */
	public static class JsonSerializationRuntimeException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		/** Wraps the given exception. */
		public JsonSerializationRuntimeException(JsonProcessingException cause) {
			// The message is copied from the cause.
			super(cause.getMessage(), cause);
		}
	}
}
