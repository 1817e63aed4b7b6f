/*
 * Feeds strings through the IDeserializationFormat factories via the read helper and checks the
 * typed results: JSON into beans, lists and the library's unmodifiable collections, plain text,
 * and the MIME type each format reports. It also pins which JSON inputs fail with IOException: a
 * missing required property, a negative count, a missing file path and malformed input.
 */
package com.melnevo.commons.service.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melnevo.commons.service.EMimeType;
import com.melnevo.index.findings.calculation.FindingsWithCount;
import com.melnevo.index.metadata.abap.AbapFileMetadata;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.solmerio.engine.index.shared.TrackedFinding;
import org.solmerio.lib.commons.collections.UnmodifiableList;
import org.solmerio.lib.commons.collections.UnmodifiableMap;
import org.solmerio.lib.commons.collections.UnmodifiableSequencedMap;
import org.solmerio.lib.commons.collections.UnmodifiableSet;

class DeserializationFormatTest {

	/**
	 * Two findings in order, shared by the list tests; several assertions read the second
	 * element's id and message.
	 */
	private static final String FINDINGS = "[{\"id\": \"F1\", \"message\": \"Unused\"}, {\"id\": \"F2\", \"message\": \"Long\"}]";

	@Test
	void readsJsonIntoTypedObjects() throws IOException {
		// The trailing "unknown" property is not part of the class, so this read shows an unknown
		// property is ignored rather than failing.
		FindingsWithCount findings = read(IDeserializationFormat.fromJson(FindingsWithCount.class), "{\"findings\": "
				+ FINDINGS + ", \"nonBlacklistedFindingsCount\": 2, \"toleratedFindingsCount\": 1, "
				+ "\"falsePositivesCount\": 0, \"unknown\": true}");
		assertEquals("F2", findings.getFindings().get(1).getId());
		assertEquals(2, findings.getNonBlacklistedFindingsCount());
		assertEquals(1, findings.getToleratedFindingsCount());
		assertEquals(Optional.of(EMimeType.JSON), IDeserializationFormat.fromJson(FindingsWithCount.class).getMimeType());

		// The anonymous TypeReference subclass keeps the generic element type at runtime;
		// fromJsonList reaches the same result from the element class alone.
		assertEquals("Unused", read(IDeserializationFormat.fromJson(new TypeReference<List<TrackedFinding>>() {
		}), FINDINGS).get(0).getMessage());
		assertEquals("Long", read(IDeserializationFormat.fromJsonList(TrackedFinding.class), FINDINGS).get(1).getMessage());

		// Only filePath, the two timestamps and the two flags are given; originatingSystem and
		// releaseContract come back null, while leaving out filePath fails further down.
		AbapFileMetadata metadata = read(IDeserializationFormat.fromJson(AbapFileMetadata.class), "{\"filePath\": \"a.abap\", "
				+ "\"creationDate\": 5, \"lastUpdateDateTime\": 6, \"isRfcEnabled\": true, \"isGeneratedCode\": false}");
		assertEquals("a.abap", metadata.getFilePath());
		assertTrue(metadata.isRfcEnabled());
		assertNull(metadata.getOriginatingSystem());
		assertNull(metadata.getReleaseContract());
	}

	@Test
	void rejectsMissingRequiredPropertiesAndInvalidValues() {
		// Only the findings array is missing, and all counts are present and zero, so the missing
		// array alone causes the failure.
		assertThrows(IOException.class, () -> read(IDeserializationFormat.fromJson(FindingsWithCount.class),
				"{\"nonBlacklistedFindingsCount\": 0, \"toleratedFindingsCount\": 0, \"falsePositivesCount\": 0}"));
		// Every property is present but one count is -1, which is rejected as an invalid value.
		assertThrows(IOException.class, () -> read(IDeserializationFormat.fromJson(FindingsWithCount.class), "{\"findings\": "
				+ "[], \"nonBlacklistedFindingsCount\": -1, \"toleratedFindingsCount\": 0, \"falsePositivesCount\": 0}"));
		assertThrows(IOException.class, () -> read(IDeserializationFormat.fromJson(AbapFileMetadata.class),
				"{\"creationDate\": 5, \"lastUpdateDateTime\": 6, \"isRfcEnabled\": true, \"isGeneratedCode\": false}"));
		// A lone opening brace is malformed JSON and surfaces as an IOException.
		assertThrows(IOException.class, () -> read(IDeserializationFormat.fromJsonList(TrackedFinding.class), "{"));
	}

	@Test
	void readsUnmodifiableCollections() throws IOException {
		UnmodifiableList<TrackedFinding> list = read(
				IDeserializationFormat.fromJson(new TypeReference<UnmodifiableList<TrackedFinding>>() {
				}), FINDINGS);
		assertEquals("F1", list.get(0).getId());
		// Adding to the list that was read fails, so the format builds an unmodifiable instance
		// rather than a plain list.
		assertThrows(UnsupportedOperationException.class, () -> list.add(list.get(0)));

		UnmodifiableSet<String> set = read(IDeserializationFormat.fromJson(new TypeReference<UnmodifiableSet<String>>() {
		}), "[\"a\", \"b\", \"a\"]");
		// The duplicate "a" collapses, so three JSON entries give a set of size 2.
		assertEquals(2, set.size());
		assertThrows(UnsupportedOperationException.class, () -> set.remove("a"));

		UnmodifiableMap<String, Integer> map = read(
				IDeserializationFormat.fromJson(new TypeReference<UnmodifiableMap<String, Integer>>() {
				}), "{\"a\": 1}");
		assertEquals(1, map.get("a"));
		assertThrows(UnsupportedOperationException.class, () -> map.put("b", 2));

		UnmodifiableSequencedMap<String, Integer> sequencedMap = read(
				IDeserializationFormat.fromJson(new TypeReference<UnmodifiableSequencedMap<String, Integer>>() {
				}), "{\"z\": 1, \"a\": 2, \"m\": 3}");
		// The JSON key order, z then a then m, is kept rather than sorted.
		assertEquals(List.of("z", "a", "m"), List.copyOf(sequencedMap.keySet()));
	}

	@Test
	void readsPlainText() throws IOException {
		assertEquals("some text", read(IDeserializationFormat.asPlainText(), "some text"));
		assertEquals("some text", read(IDeserializationFormat.asUnspecifiedPlainText(), "some text"));
		assertEquals(Optional.of(EMimeType.PLAIN), IDeserializationFormat.asPlainText().getMimeType());
		// asUnspecifiedPlainText reads the same text as asPlainText but reports no MIME type.
		assertEquals(Optional.empty(), IDeserializationFormat.asUnspecifiedPlainText().getMimeType());
	}

	/**
	 * Wraps the string in a StringReader and passes it to deserialize, the single entry point
	 * every test here uses.
	 */
	private static <T> T read(IDeserializationFormat<T> format, String data) throws IOException {
		return format.deserialize(new StringReader(data));
	}
}
