package com.melnevo.index.metadata.abap;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.solmerio.lib.commons.collections.CounterSet;
import org.solmerio.lib.commons.js_export.ExportToTypeScript;
import org.solmerio.lib.commons.test.IndexValueClass;

/**
 * ABAP language version identifiers found in the DEVCLASS.
 */
@ExportToTypeScript
@IndexValueClass
public enum EAbapLanguageVersion {
	/**
	 * The '~' marks a version that could not be resolved, and getLanguageVersionFromId falls back
	 * to it.
	 */
	UNKNOWN('~', "Unknown"),

	/** ABAP programs that have not been modernized. */
	OBSOLETE_ABAP(' ', "Obsolete"),

	/** Regular ABAP development. */
	STANDARD_ABAP('X', "Standard"),

	/**
	 * ABAP programs which can be used by technical key users and in the SAP GUI
	 * (mass maintenance and SAP Business Rules).
	 */
	ABAP_FOR_KEY_USERS('2', "Key Users"),

	/** Development objects can be used, enhanced and maintained in the Cloud Development environment. */
	STATIC_ABAP_WITH_RESTRICTED_OBJECT_USE('3', "Static ABAP (Restricted)"),

	/**
	 * Development objects can be used, enhanced and maintained in the Cloud Development environment. Strict syntax
	 * rules disabled.
	 */
	STANDARD_ABAP_WITH_RESTRICTED_OBJECT_USE('4', "Standard ABAP (Restricted)"),

	/** The ABAP language version for cloud development. */
	ABAP_FOR_CLOUD_DEVELOPMENT('5', "Cloud");

	private static final String VERSION_ID_PROPERTY = "versionId";
	private static final String HUMAN_READABLE_NAME_PROPERTY = "humanReadableName";

	/** Single-character id of the language version. */
	@JsonProperty(VERSION_ID_PROPERTY)
	private final char versionId;

	@JsonProperty(HUMAN_READABLE_NAME_PROPERTY)
	private final String humanReadableName;

	@JsonCreator
	EAbapLanguageVersion(@JsonProperty(VERSION_ID_PROPERTY) char versionId,
			@JsonProperty(HUMAN_READABLE_NAME_PROPERTY) String humanReadableName) {
		this.versionId = versionId;
		this.humanReadableName = humanReadableName;
	}

	/**
	 * Returns the first version with a matching id, or UNKNOWN when none matches.
	 */
	public static EAbapLanguageVersion getLanguageVersionFromId(char versionId) {
		for (EAbapLanguageVersion languageVersion : EAbapLanguageVersion.values()) {
			if (languageVersion.versionId == versionId) {
				return languageVersion;
			}
		}
		return UNKNOWN;
	}

	public char getVersionId() {
		return versionId;
	}

	public static CounterSet<String> toMetric(EAbapLanguageVersion langVersion) {
		// Null is reported the same way as UNKNOWN, so the metric is never empty.
		if (langVersion == null || langVersion == UNKNOWN) {
			return new CounterSet<>(UNKNOWN.humanReadableName, 1);
		} else {
			// Only the name is exported, without the id, unlike the program type metric.
			return new CounterSet<>(langVersion.humanReadableName, 1);
		}
	}
}
