package com.melnevo.commons.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.melnevo.index.findings.calculation.FindingsWithCount;
import com.melnevo.index.metadata.abap.AbapFileMetadata;
import com.melnevo.index.metadata.abap.EAbapLanguageVersion;
import com.melnevo.index.metadata.abap.EAbapProgramType;
import com.melnevo.index.metadata.abap.ECompatibilityContract;
import com.melnevo.index.metadata.abap.EReleaseState;
import com.melnevo.index.metadata.abap.ReleaseContract;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.solmerio.engine.index.shared.TrackedFinding;

class XmlSerializationUtilsTest {

	@Test
	void roundTripsObjects() throws IOException {
		ReleaseContract contract = new ReleaseContract("method", "METH", ECompatibilityContract.USE_AS_REMOTE_API,
				EReleaseState.RELEASED, true, false);
		AbapFileMetadata metadata = new AbapFileMetadata("zcl_a.abap", 1, 2, "S4H", EAbapProgramType.CLASS_POOL, null,
				EAbapLanguageVersion.STANDARD_ABAP, contract, true, false);
		AbapFileMetadata readMetadata = XmlSerializationUtils
				.deserializeFromXML(XmlSerializationUtils.serializeToXML(metadata), AbapFileMetadata.class);
		assertEquals("zcl_a.abap", readMetadata.getFilePath());
		assertEquals(2, readMetadata.getLastUpdateDateTime());
		assertEquals(EAbapProgramType.CLASS_POOL, readMetadata.getProgramType());
		assertEquals(ECompatibilityContract.USE_AS_REMOTE_API, readMetadata.getReleaseContract().getCompatibilityContract());
		assertEquals("METH", readMetadata.getReleaseContract().getSubObjectType());
		assertTrue(readMetadata.getReleaseContract().isUseInKeyUserApps());

		FindingsWithCount findings = new FindingsWithCount(
				List.of(new TrackedFinding("F1", "a\u0001b"), new TrackedFinding("F2", "<c>")), 2, 1, 0);
		FindingsWithCount readFindings = XmlSerializationUtils
				.deserializeFromXML(XmlSerializationUtils.serializeToXML(findings), FindingsWithCount.class);
		assertEquals("a?b", readFindings.getFindings().get(0).getMessage());
		assertEquals("<c>", readFindings.getFindings().get(1).getMessage());
		assertEquals(1, readFindings.getToleratedFindingsCount());
	}

	@Test
	void readsListsAndRejectsRawCollectionClasses() throws IOException {
		List<TrackedFinding> findings = XmlSerializationUtils.deserializeFromXML(
				"<list><item><id>F1</id><message>m</message></item><item><id>F2</id><message>n</message></item></list>",
				TypeFactory.defaultInstance().constructCollectionType(List.class, TrackedFinding.class));
		assertEquals("F2", findings.get(1).getId());

		assertThrows(AssertionError.class, () -> XmlSerializationUtils.deserializeFromXML("<list/>", List.class));
		assertThrows(AssertionError.class, () -> XmlSerializationUtils.deserializeFromXML("<map/>", Map.class));
	}

	@Test
	void parsesXmlToElementTree() throws IOException {
		JsonNode node = XmlSerializationUtils.parseXmlToJsonNode("<a><b>1</b><c><d>x</d></c></a>");
		assertEquals("1", node.get("b").asText());
		assertEquals("x", node.get("c").get("d").asText());
	}
}
