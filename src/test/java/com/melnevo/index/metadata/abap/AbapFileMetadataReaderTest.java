/*
 * Tests how AbapFileMetadataReader turns key=value text into AbapFileMetadata with an optional
 * release contract, and how it reports unknown keys through an error callback. It also covers how
 * metadata files are recognised by name, which metrics the result exposes, and how the ABAP enums
 * map ids, names and unknown values to constants.
 */
package com.melnevo.index.metadata.abap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.solmerio.lib.commons.collections.CounterSet;
import org.solmerio.lib.commons.collections.PairList;

class AbapFileMetadataReaderTest {

	/**
	 * A metadata file name; the reader strips its suffix to get the name of the source file it
	 * belongs to.
	 */
	private static final String FILE = "zcl_a.abap.metadata";

	/**
	 * Every field outside the contract, written with both CRLF and LF line ends, spaces around one
	 * '=', and a flag in upper case, so the parser must trim these and read TRUE as true.
	 */
	private static final String ALL_FIELDS = "creationDate=1700000000000\r\nlastUpdateDateTime = 1700000001000\n"
			+ "originatingSystem=S4H\nprogramType=CLASS_POOL\nlanguageVersion=ABAP_FOR_KEY_USERS\n"
			+ "authorizationGroup=ZAUTH\nisRfcEnabled=true\nisGeneratedCode=TRUE\n";

	@Test
	void readsMetadataFiles() {
		List<String> errors = new ArrayList<>();
		// The contract keys produce a ReleaseContract, and the trailing unknown key does not stop
		// parsing but sends one message to the callback.
		AbapFileMetadata metadata = AbapFileMetadataReader.parseFileContents(FILE, ALL_FIELDS + "subObjectName=GET_A\n"
				+ "subObjectType=METH\ncompatibilityContract=C1\nreleaseState=DEPRECATED\nuseInKeyUserApps=true\n"
				+ "useInSapCloudPlatform=false\nsomething=else", errors::add);
		assertEquals(1700000000000L, metadata.getCreationDate());
		assertEquals(1700000001000L, metadata.getLastUpdateDateTime());
		assertEquals("S4H", metadata.getOriginatingSystem());
		assertEquals(EAbapProgramType.CLASS_POOL, metadata.getProgramType());
		assertEquals(EAbapLanguageVersion.ABAP_FOR_KEY_USERS, metadata.getLanguageVersion());
		assertEquals("ZAUTH", metadata.getAuthorizationGroup());
		assertTrue(metadata.isRfcEnabled());
		assertTrue(metadata.isCodeGenerated());
		ReleaseContract contract = metadata.getReleaseContract();
		assertEquals("GET_A", contract.getSubObjectName());
		assertEquals("METH", contract.getSubObjectType());
		// The contract code C1 maps to USE_SYSTEM_INTERNALLY, while C0 maps to EXTEND further
		// down.
		assertEquals(ECompatibilityContract.USE_SYSTEM_INTERNALLY, contract.getCompatibilityContract());
		assertEquals(EReleaseState.DEPRECATED, contract.getReleaseState());
		assertTrue(contract.isUseInKeyUserApps());
		assertFalse(contract.isUseInSapCloudPlatform());
		assertEquals(1, errors.size());
		// The message names the file and ends with the offending line exactly as written.
		assertTrue(errors.get(0).contains(FILE) && errors.get(0).endsWith("something=else"), errors.get(0));

		// With no contract key the contract stays null, and since no unknown key is present the
		// error list still holds one entry.
		assertNull(AbapFileMetadataReader.parseFileContents(FILE, ALL_FIELDS, errors::add).getReleaseContract());
		assertEquals(1, errors.size());
		// The field expects the enum constant's name, so the one-letter id K is rejected with
		// IllegalArgumentException instead of being reported to the callback.
		assertThrows(IllegalArgumentException.class,
				() -> AbapFileMetadataReader.parseFileContents(FILE, "programType=K", errors::add));

		assertTrue(AbapFileMetadataReader.isMetadataFile(FILE));
		assertFalse(AbapFileMetadataReader.isMetadataFile("src/zcl_a.abap"));
		// Strips the metadata suffix; a name without that suffix comes back unchanged.
		assertEquals("zcl_a.abap", AbapFileMetadataReader.getFileNameFromMetadataFile(FILE));
		assertEquals("src/zcl_a.abap", AbapFileMetadataReader.getFileNameFromMetadataFile("src/zcl_a.abap"));
	}

	@Test
	void exportsMetrics() {
		// Errors are dropped here because only the metrics are checked.
		Map<String, Object> metrics = toMap(
				AbapFileMetadataReader.parseFileContents(FILE, ALL_FIELDS, error -> { }).getMetrics());
		// Six metrics in this order, with none for the two flags or the release contract.
		assertEquals(List.of("creationDate", "lastUpdateDateTime", "originatingSystem", "programType", "languageVersion",
				"authorizationGroup"), List.copyOf(metrics.keySet()));
		assertEquals(1700000000000L, metrics.get("creationDate"));
		assertEquals(Set.of("S4H"), metrics.get("originatingSystem"));
		// Categorical metrics are counter sets, turned into their key sets by toMap; the program
		// type appears as its label with the id in parentheses.
		assertEquals(Set.of("Class pool (K)"), metrics.get("programType"));
		assertEquals(Set.of("Key Users"), metrics.get("languageVersion"));
		assertEquals(Set.of("ZAUTH"), metrics.get("authorizationGroup"));

		Map<String, Object> emptyMetrics = toMap(
				AbapFileMetadataReader.parseFileContents(FILE, "", error -> { }).getMetrics());
		// With empty content the timestamp metric is 0 and the two text fields give empty sets,
		// while the two enum metrics report their default labels.
		assertEquals(0L, emptyMetrics.get("lastUpdateDateTime"));
		assertEquals(Set.of(), emptyMetrics.get("originatingSystem"));
		assertEquals(Set.of("Not assigned"), emptyMetrics.get("programType"));
		assertEquals(Set.of("Unknown"), emptyMetrics.get("languageVersion"));
		assertEquals(Set.of(), emptyMetrics.get("authorizationGroup"));
	}

	@Test
	void looksUpEnumsByTheirIds() {
		assertEquals(EAbapProgramType.CLASS_POOL, EAbapProgramType.getProgramTypeFromValue('K'));
		// A blank id gives NOT_ASSIGNED, while any character without a mapping, such as Z or ~,
		// gives UNKNOWN_TYPE.
		assertEquals(EAbapProgramType.NOT_ASSIGNED, EAbapProgramType.getProgramTypeFromValue(' '));
		assertEquals(EAbapProgramType.UNKNOWN_TYPE, EAbapProgramType.getProgramTypeFromValue('~'));
		assertEquals(EAbapProgramType.UNKNOWN_TYPE, EAbapProgramType.getProgramTypeFromValue('Z'));
		assertEquals(EAbapLanguageVersion.ABAP_FOR_CLOUD_DEVELOPMENT, EAbapLanguageVersion.getLanguageVersionFromId('5'));
		assertEquals(EAbapLanguageVersion.UNKNOWN, EAbapLanguageVersion.getLanguageVersionFromId('9'));
		assertEquals(ECompatibilityContract.EXTEND, ECompatibilityContract.getCompatibilityContract("C0"));
		// Contract codes and release state names are matched case-sensitively, and a null code
		// yields UNKNOWN instead of throwing.
		assertEquals(ECompatibilityContract.UNKNOWN, ECompatibilityContract.getCompatibilityContract("c0"));
		assertEquals(ECompatibilityContract.UNKNOWN, ECompatibilityContract.getCompatibilityContract(null));
		assertEquals(EReleaseState.RELEASED, EReleaseState.getReleaseStateFromName("RELEASED"));
		assertEquals(EReleaseState.UNKNOWN_STATE, EReleaseState.getReleaseStateFromName("Released"));
	}

	/** The metrics by name, a counter set as its elements. */
	private static Map<String, Object> toMap(PairList<String, Serializable> metrics) {
		// LinkedHashMap keeps the order of the pair list, which the key-order assertion depends
		// on.
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < metrics.size(); i++) {
			Serializable value = metrics.getSecond(i);
			// CounterSet values are replaced by their keys so tests can compare them with plain
			// sets; other values, such as the timestamp Long, pass through unchanged.
			map.put(metrics.getFirst(i), value instanceof CounterSet<?> counterSet ? counterSet.getKeys() : value);
		}
		return map;
	}
}
