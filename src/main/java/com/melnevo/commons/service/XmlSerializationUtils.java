package com.melnevo.commons.service;

import com.ctc.wstx.api.InvalidCharHandler;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationModule;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.solmerio.engine.commons.util.JsonUtils;
import org.solmerio.lib.commons.assertion.CCSMAssert;
import org.solmerio.lib.commons.string.StringUtils;

/**
 * Offers utility functionality for serialization and deserialization of XML objects.
 */
public class XmlSerializationUtils {

	/** The Jackson XML mapper (referenced by {@link XmlSerializationUtils#serializeToXML(Object)}). */
	private static final XmlMapper XML_MAPPER;

	static {
		// Unknown elements are skipped instead of failing, enum names match regardless of case,
		// and all fields, including private ones without accessors, are read and written directly.
		XML_MAPPER = XmlMapper.builder()
				// Enable parsing of Enum values without being sensitive to upper-/lower-case
				.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS)
				// Allow unknown properties
				.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
				.visibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
				.build();

		// Enable JAX-B annotation processing
		XML_MAPPER.registerModule(new JakartaXmlBindAnnotationModule());

		// Configure the XML serialization library to replace invalid XML characters with a question mark
		if (XML_MAPPER.getFactory().getXMLOutputFactory()
				.isPropertySupported("com.ctc.wstx.outputInvalidCharHandler")) {
			XML_MAPPER.getFactory().getXMLOutputFactory().setProperty("com.ctc.wstx.outputInvalidCharHandler",
					new InvalidCharHandler.ReplacingHandler('?'));
		}
		// Lets the Woodstox parser accept XML 1.1 character escapes in documents declared as XML
		// 1.0. Both properties are set only if supported, because a StAX factory throws
		// IllegalArgumentException for unknown properties.
		if (XML_MAPPER.getFactory().getXMLInputFactory()
				.isPropertySupported("com.ctc.wstx.allowXml11EscapedCharsInXml10")) {
			XML_MAPPER.getFactory().getXMLInputFactory().setProperty("com.ctc.wstx.allowXml11EscapedCharsInXml10",
					true);
		}
	}

	/** Serializes the data as XML. */
	public static String serializeToXML(Object object) {
		try {
			return XML_MAPPER.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			// Rewraps Jackson's checked exception as an unchecked one, so callers need no throws
			// clause.
			throw new JsonUtils.JsonSerializationRuntimeException(e);
		}
	}

	/**
	 * Delegates to {@link #deserializeFromXML(String, JavaType)}.
	 * <p>
	 * If this is called with a collection or map type, unexpected deserialization errors can occur.
	 * For these cases use {@link #deserializeFromXML(String, JavaType)} instead.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T deserializeFromXML(String xml, Class<T> results) throws IOException {
		// Type erasure drops the element types of a raw Map or Collection class, so such classes
		// are reported through CCSMAssert.fail before any parsing.
		if (Map.class.isAssignableFrom(results) || Collection.class.isAssignableFrom(results)) {
			CCSMAssert.fail("Tried to deserialize with a Collection/Map class. "
					+ "This will fail if the elements of the class (generic types) are any other than String. "
					+ "Construct and pass a more detailed JavaType instead.");
		}

		JavaType type = TypeFactory.defaultInstance().constructType(results);
		return deserializeFromXML(xml, type);
	}

	/**
	 * Deserializes the given {@link String} representation with the contents of an XML object stored in a string
	 * (the value is expected to be the root node of an XML document).
	 *
	 * @param type The {@link JavaType} to deserialize as. This is required to support deserializing generics
	 *             (e.g. List<Foo>).
	 * @throws IOException if there is a deserialization error.
	 */
	public static <T> T deserializeFromXML(String xml, JavaType type) throws IOException {
		// All callers share the one static mapper; its configuration is fixed in the static
		// initializer and never changed afterwards.
		return XML_MAPPER.readValue(xml, type);

	}

	/** Parses the given XML string into a JSON tree. */
	public static JsonNode parseXmlToJsonNode(String xml) throws IOException {
		// Returns the element tree as a JsonNode, so callers can navigate the XML with the JSON
		// tree API.
		return XML_MAPPER.readTree(StringUtils.stringToBytes(xml));
	}
}
