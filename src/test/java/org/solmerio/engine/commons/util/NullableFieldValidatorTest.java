/*
 * Tests NullableFieldValidator.ensureAllFieldsNonNull, which returns its argument itself when
 * every non-nullable field is set. Otherwise it throws a JsonSerializationException whose message
 * names the field, or the whole object, and prints the value. The check walks into collection
 * elements, nested objects and CollectionMap values, yet a null element directly in a top-level
 * list passes. A variant taking a query string skips the check when the query is empty and appends
 * the query to the message.
 */
package org.solmerio.engine.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melnevo.index.findings.calculation.FindingsWithCount;
import com.melnevo.index.metadata.abap.AbapFileMetadata;
import com.melnevo.index.metadata.abap.EAbapProgramType;
import com.melnevo.index.metadata.abap.ReleaseContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.solmerio.engine.index.shared.TrackedFinding;
import org.solmerio.lib.commons.collections.CollectionMap;

class NullableFieldValidatorTest {

	/**
	 * A finding with both fields set, reused wherever a valid element is needed.
	 */
	private static final TrackedFinding FINDING = new TrackedFinding("F1", "message");

	@Test
	void passesObjectsWhoseRequiredFieldsAreSet() throws JsonSerializationException {
		FindingsWithCount findings = new FindingsWithCount(List.of(FINDING), 1, 0, 0);
		assertSame(findings, NullableFieldValidator.ensureAllFieldsNonNull(findings));
		// The three null constructor arguments pass, so those fields accept null, whereas a null
		// filePath fails further down.
		AbapFileMetadata metadata = new AbapFileMetadata("a.abap", 0, 0, null, EAbapProgramType.CLASS_POOL, null, null,
				ReleaseContract.getEmptyContract(), false, false);
		assertSame(metadata, NullableFieldValidator.ensureAllFieldsNonNull(metadata));
		List<TrackedFinding> topLevel = Arrays.asList(FINDING, null);
		// A null element in a list passed directly is accepted; only a null reached through a
		// field counts as an error.
		assertSame(topLevel, NullableFieldValidator.ensureAllFieldsNonNull(topLevel));
		List<Object> jdkValues = List.of("text", EAbapProgramType.CLASS_POOL);
		// String and enum elements pass as they are.
		assertSame(jdkValues, NullableFieldValidator.ensureAllFieldsNonNull(jdkValues));
	}

	@Test
	void reportsNullsThatAreNotNullable() {
		JsonSerializationException missingPath = assertThrows(JsonSerializationException.class,
				() -> NullableFieldValidator.ensureAllFieldsNonNull(
						new AbapFileMetadata(null, 0, 0, null, null, null, null, null, false, false)));
		// The message names the failing field and prints the object's toString, which here starts
		// with filePath=null.
		assertTrue(missingPath.getMessage().contains("(at field filePath)"), missingPath.getMessage());
		assertTrue(missingPath.getMessage().contains("AbapFileMetadata{filePath=null, originatingSystem=null"),
				missingPath.getMessage());

		List<TrackedFinding> withNull = new ArrayList<>(Arrays.asList(FINDING, null));
		JsonSerializationException nullElement = assertThrows(JsonSerializationException.class,
				() -> NullableFieldValidator.ensureAllFieldsNonNull(new FindingsWithCount(withNull, 0, 0, 0)));
		// A null inside a field's list is reported at the field that holds the list, not at the
		// element.
		assertTrue(nullElement.getMessage().contains("(at field findings)"), nullElement.getMessage());

		JsonSerializationException nestedNull = assertThrows(JsonSerializationException.class,
				() -> NullableFieldValidator.ensureAllFieldsNonNull(List.of(new TrackedFinding("F2", null))));
		// A null inside an element is reported at that element's own field.
		assertTrue(nestedNull.getMessage().contains("(at field message)"), nestedNull.getMessage());

		JsonSerializationException wholeObject = assertThrows(JsonSerializationException.class,
				() -> NullableFieldValidator.ensureAllFieldsNonNull(null));
		// A null argument is reported as the whole object.
		assertTrue(wholeObject.getMessage().contains("(whole object)"), wholeObject.getMessage());
	}

	@Test
	void checksTheValuesOfACollectionMapField() throws JsonSerializationException {
		FindingsByFile valid = new FindingsByFile(FINDING);
		// CollectionMap values are checked element by element: a null inside an element is
		// reported at that element's field, and a null element at the map field.
		assertSame(valid, NullableFieldValidator.ensureAllFieldsNonNull(valid));
		JsonSerializationException exception = assertThrows(JsonSerializationException.class,
				() -> NullableFieldValidator.ensureAllFieldsNonNull(new FindingsByFile(new TrackedFinding("F2", null))));
		assertTrue(exception.getMessage().contains("(at field message)"), exception.getMessage());
		exception = assertThrows(JsonSerializationException.class,
				() -> NullableFieldValidator.ensureAllFieldsNonNull(new FindingsByFile(null)));
		assertTrue(exception.getMessage().contains("(at field findings)"), exception.getMessage());
	}

	@Test
	void checksOnlyWithQueryContentAndAppendsIt() throws JsonSerializationException {
		TrackedFinding invalid = new TrackedFinding(null, "message");
		// With an empty query the check is skipped, so even a null id passes.
		assertSame(invalid, NullableFieldValidator.ensureAllFieldsNonNull(invalid, ""));
		JsonSerializationException exception = assertThrows(JsonSerializationException.class,
				() -> NullableFieldValidator.ensureAllFieldsNonNull(invalid, "id=F1"));
		// A non-empty query is appended after a newline, and the original exception becomes the
		// cause of the one thrown.
		assertTrue(exception.getMessage().endsWith("\nQuery: id=F1"), exception.getMessage());
		assertEquals(JsonSerializationException.class, exception.getCause().getClass());
	}

	/** A caller's class whose findings are held in a {@link CollectionMap}. */
	private static class FindingsByFile {

		@JsonProperty
		private final CollectionMap<String, TrackedFinding, List<TrackedFinding>> findings = new CollectionMap<>() {
			@Override
			protected List<TrackedFinding> createCollection() {
				return new ArrayList<>();
			}
		};

		private FindingsByFile(TrackedFinding finding) {
			// Each instance holds one key mapped to a one-element list containing the given
			// finding, which may be null.
			findings.add("a.java", finding);
		}
	}
}
