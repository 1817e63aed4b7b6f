package com.melnevo.index.metadata.abap;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.solmerio.lib.commons.js_export.ExportToTypeScript;
import org.solmerio.lib.commons.test.IndexValueClass;

/**
 * From SAP documentation:
 *
 * A release status is used to determine the status that a released object represents.
 * For example, RELEASED means SAP values an object as API, NOT_RELEASED means SAP determines that non-SAP
 * usage of a released object should be avoided in production scenario, and so on.
 * The status is set automatically by the Application Lifecycle Management (ALM) engine, which is activated
 * by the following actions: workbench task release, package or transport release, and class release.
 */
@ExportToTypeScript
@IndexValueClass
public enum EReleaseState {

	/**
	 * getReleaseStateFromName matches on these constant names, not on the readable names.
	 */
	DECOMMISSIONED("Decommissioned"),
	DEPRECATED("Deprecated"),
	NOT_RELEASED("Not released"),
	NOT_TO_BE_RELEASED("Not to be released"),
	NOT_TO_BE_RELEASED_STABLE("Not to be released stable"),
	RELEASED("Released"),
	RELEASED_WITH_FEATURE_TOGGLE("Released with feature toggle"),
	REVOKED("Revoked"),

	/**
	 * Melnevo-specific state. Not supported by SAP.
	 */
	UNKNOWN_STATE("Unknown State");

	private static final String HUMAN_READABLE_NAME_PROPERTY = "humanReadableName";

	@JsonProperty(HUMAN_READABLE_NAME_PROPERTY)
	private final String humanReadableName;


	@JsonCreator
	EReleaseState(@JsonProperty(HUMAN_READABLE_NAME_PROPERTY) String humanReadableName) {
		this.humanReadableName = humanReadableName;
	}

	public static EReleaseState getReleaseStateFromName(String enumName) {
		for (EReleaseState releaseState : EReleaseState.values()) {
			// skip the UNKNOWN_STATE handled below
			if (releaseState != UNKNOWN_STATE && releaseState.name().equals(enumName)) {
				return releaseState;
			}
		}
		// Null and unknown names end up here instead of throwing.
		return UNKNOWN_STATE;
	}
}
