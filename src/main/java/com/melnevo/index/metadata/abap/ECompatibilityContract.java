package com.melnevo.index.metadata.abap;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.solmerio.lib.commons.js_export.ExportToTypeScript;
import org.solmerio.lib.commons.test.IndexValueClass;

@ExportToTypeScript
@IndexValueClass
/**
 * From SAP documentation:
 *
 * Compatibility contract reflects the level of obligation associated with the released objects. It represents the level
 * to which released objects instances are locked and made available for other usage scenarios.
 */
public enum ECompatibilityContract {
	/**
	 * UNKNOWN is returned for any id not in the list, including null.
	 */
	UNKNOWN("~", "Unknown"),
	EXTEND("C0", "Extend"),
	USE_SYSTEM_INTERNALLY("C1", "System internal"),
	USE_AS_REMOTE_API("C2", "Remote API"),
	MANAGE_CONFIGURATION_CONTENT("C3", "Configuration content"),
	USE_IN_ABAP_MANAGED_DATABASE_PROCEDURES("C4", "Database Procedures");

	private static final String ID_PROPERTY = "id";
	private static final String HUMAN_READABLE_NAME_PROPERTY = "humanReadableName";

	@JsonProperty(ID_PROPERTY)
	private final String id;
	@JsonProperty(HUMAN_READABLE_NAME_PROPERTY)
	private final String humanReadableName;

	@JsonCreator
	ECompatibilityContract(@JsonProperty(ID_PROPERTY) String id,
			@JsonProperty(HUMAN_READABLE_NAME_PROPERTY) String humanReadableName) {
		this.id = id;
		this.humanReadableName = humanReadableName;
	}

	/**
	 * Ids are compared exactly, so "c0" does not match "C0".
	 */
	public static ECompatibilityContract getCompatibilityContract(String id) {
		for (ECompatibilityContract compatibilityContract : ECompatibilityContract.values()) {
			if (compatibilityContract.id.equals(id)) {
				return compatibilityContract;
			}
		}
		return UNKNOWN;
	}

	public String getId() {
		return id;
	}
}
