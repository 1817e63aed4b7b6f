/*
 * Recognizes ABAP metadata files by their extension and parses their line-based contents into an
 * AbapFileMetadata. parseFileContents starts from a default object, hands each line to the
 * parameter-file helper with the accepted keys, and routes each recognized name through
 * saveFieldAndValueIntoMetadata, which sets core fields directly and passes the other names on to
 * fill one shared ReleaseContract. Lines the helper does not recognize are reported and skipped,
 * so parsing goes on. The release contract is attached only at the end, and only if the raw text
 * mentions one of its keys.
 */
package com.melnevo.index.metadata.abap;

import com.melnevo.commons.utils.ParameterFileUtils;

import eu.cqse.check.framework.scanner.ELanguage;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.solmerio.lib.commons.collections.CollectionUtils;
import org.solmerio.lib.commons.collections.Pair;
import org.solmerio.lib.commons.string.StringUtils;

public class AbapFileMetadataReader {

	public static final String ABAP_METADATA_FILE_EXTENSION = "metadata";

	public static final EnumSet<ELanguage> LANGUAGES_WITH_ABAP_METADATA_FILES = EnumSet
			.of(ELanguage.ABAP, ELanguage.ABAP_DDIC, ELanguage.ABAP_CDS);

	/**
	 * The keys passed to the line parser: eight for metadata fields and six for the release
	 * contract, which the two switches below cover between them.
	 */
	private static final Set<String> METADATA_FIELDS = CollectionUtils.asHashSet(AbapFileMetadata.CREATION_DATE_PROPERTY,
			AbapFileMetadata.LAST_UPDATE_DATE_TIME_PROPERTY, AbapFileMetadata.ORIGINATING_SYSTEM_PROPERTY,
			AbapFileMetadata.PROGRAM_TYPE_PROPERTY, AbapFileMetadata.AUTHORIZATION_GROUP_PROPERTY,
			AbapFileMetadata.LANGUAGE_VERSION_PROPERTY, AbapFileMetadata.IS_RFC_ENABLED_PROPERTY,
			AbapFileMetadata.IS_GENERATED_CODE_PROPERTY, "subObjectName",
			"subObjectType", "compatibilityContract",
			"releaseState", "useInKeyUserApps",
			"useInSapCloudPlatform");

	/**
	 * Plain substring search over the whole text, so a key counts even when it appears inside a
	 * value or on a line that was reported as unknown.
	 */
	private static boolean hasReleaseContractInfos(String fileContents) {
		return fileContents.contains("subObjectName") ||
				fileContents.contains("subObjectType") ||
				fileContents.contains("compatibilityContract") ||
				fileContents.contains("releaseState") ||
				fileContents.contains("useInKeyUserApps") ||
				fileContents.contains("useInSapCloudPlatform");

	}

	/** Whether the uniform path points to metadata file. */
	public static boolean isMetadataFile(String uniformPath) {
		// Requires the dot, so "Foo.metadata" matches while a path ending in "Foometadata" does
		// not.
		return uniformPath.endsWith("." + ABAP_METADATA_FILE_EXTENSION);
	}

	/**
	 * Strips the {@value #ABAP_METADATA_FILE_EXTENSION} suffix.
	 */
	public static String getFileNameFromMetadataFile(String uniformPath) {
		return StringUtils.stripSuffix(uniformPath, "." + ABAP_METADATA_FILE_EXTENSION);
	}

	public static AbapFileMetadata parseFileContents(String filename,
													 String fileContents,
													 Consumer<String> errorReporter) {
		// Defaults for keys the file does not contain: timestamps 0, nullable fields null, both
		// flags false.
		AbapFileMetadata fileMetadata = new AbapFileMetadata
				(filename, 0, 0, null, null, null,null,null,false,false);
		List<String> lines = StringUtils.splitLinesAsList(fileContents);
		// Filled in place by release-contract lines and attached below only if
		// hasReleaseContractInfos finds one of its keys.
		ReleaseContract releaseContract = ReleaseContract.getEmptyContract();
		for (String line : lines) {
			Pair<String, String> parameterNameAndValue = ParameterFileUtils.findParameterNameAndValue(line, METADATA_FIELDS);
			if (parameterNameAndValue != null) {
				saveFieldAndValueIntoMetadata(fileMetadata, releaseContract, parameterNameAndValue);
			} else {
				errorReporter.accept("Unknown parameter in file " + filename + " on line\n" + line);
			}
		}
		if (hasReleaseContractInfos(fileContents)) {
			fileMetadata.setReleaseContract(releaseContract);
		}
		return fileMetadata;
	}

	private static void saveFieldAndValueIntoMetadata(AbapFileMetadata metadata,
													  ReleaseContract releaseContract,
													  Pair<String, String> fieldNameAndValue) {
		String fieldName = fieldNameAndValue.getFirst();
		switch (fieldName) {
			// Number and enum parsing here is not guarded: a non-numeric date throws
			// NumberFormatException and an unmatched enum name throws IllegalArgumentException,
			// which ends the whole parse.
			case AbapFileMetadata.CREATION_DATE_PROPERTY -> metadata.setCreationDate(Long.parseLong(fieldNameAndValue.getSecond()));
			case AbapFileMetadata.LAST_UPDATE_DATE_TIME_PROPERTY -> metadata.setLastUpdateDateTime
					(Long.parseLong(fieldNameAndValue.getSecond()));
			case AbapFileMetadata.ORIGINATING_SYSTEM_PROPERTY -> metadata.setOriginatingSystem(fieldNameAndValue.getSecond());
			case AbapFileMetadata.AUTHORIZATION_GROUP_PROPERTY -> metadata.setAuthorizationGroup(fieldNameAndValue.getSecond());
			case AbapFileMetadata.PROGRAM_TYPE_PROPERTY -> {
				// valueOf expects the enum constant name, such as CLASS_POOL, not the
				// single-character type value.
				EAbapProgramType programType = EAbapProgramType.valueOf(fieldNameAndValue.getSecond());
				metadata.setProgramType(programType);
			}
			case AbapFileMetadata.LANGUAGE_VERSION_PROPERTY -> {
				EAbapLanguageVersion languageVersion = EAbapLanguageVersion.valueOf(fieldNameAndValue.getSecond());
				metadata.setLanguageVersion(languageVersion);
			}
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other
			// value, including a typo, sets false.
			case AbapFileMetadata.IS_RFC_ENABLED_PROPERTY -> metadata.setRfcEnabled
					(Boolean.parseBoolean(fieldNameAndValue.getSecond()));
			case AbapFileMetadata.IS_GENERATED_CODE_PROPERTY -> metadata.setCodeIsGenerated
					(Boolean.parseBoolean(fieldNameAndValue.getSecond()));
			default -> saveReleaseContractIntoMetadata(releaseContract,fieldName,fieldNameAndValue);
		}
	}

	private static void saveReleaseContractIntoMetadata(ReleaseContract releaseContract,
														String fieldName,
														Pair<String, String> fieldNameAndValue) {
		switch (fieldName){
			case "subObjectName" -> releaseContract.setSubObjectName(fieldNameAndValue.getSecond());
			case "subObjectType" -> releaseContract.setSubObjectType(fieldNameAndValue.getSecond());
			// Unlike the metadata enums above, these lookups never throw: an id outside C0 to C4
			// gives UNKNOWN, and an unmatched release-state name gives UNKNOWN_STATE.
			case "compatibilityContract" -> releaseContract.setCompatibilityContract
					(ECompatibilityContract.getCompatibilityContract(fieldNameAndValue.getSecond()));
			case "releaseState" -> releaseContract.setReleaseState
					(EReleaseState.getReleaseStateFromName(fieldNameAndValue.getSecond()));
			case "useInKeyUserApps" -> releaseContract.setUseInKeyUserApps
					(Boolean.parseBoolean(fieldNameAndValue.getSecond()));
			case "useInSapCloudPlatform" -> releaseContract.setUseInSapCloudPlatform
					(Boolean.parseBoolean(fieldNameAndValue.getSecond()));
			default -> {
			}
		}
	}
}
