package com.melnevo.index.metadata.abap;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.solmerio.lib.commons.collections.CounterSet;
import org.solmerio.lib.commons.js_export.ExportToTypeScript;
import org.solmerio.lib.commons.test.IndexValueClass;

/**
 * ABAP program type identifiers found in the `TADIR` table.
 */
@ExportToTypeScript
@IndexValueClass
public enum EAbapProgramType {
	/** A Melnevo-specific type used in metric export, indicating that no program type has been assigned. */
	NOT_ASSIGNED(' ', "Not assigned"),

	/** A Melnevo-specific type used in metric export, indicating that the program type could not be determined. */
	UNKNOWN_TYPE('~',"Unknown"),

	/** Business Object Behavior Definition used in ABAP CDS. */
	BEHAVIOR_DEFINITION('B', "Behavior definition"),

	/** Groups function modules in one program for use of the global memory of the function group. */
	FUNCTION_GROUP('F', "Function pool"),

	/**
	 * Structure-wise not a program, can only be included by other programs, may be used as an aid for modularization in
	 * complex programs.
	 */
	INCLUDE_PROGRAM('I', "Include program"),

	/** Used to define global interfaces. */
	INTERFACE_POOL('J', "Interface pool"),

	/** Used to define global classes. */
	CLASS_POOL('K', "Class pool"),

	/**
	 * Can be only started via a PAI event or in the system field SY-DYNNR. May be used to implement user interfaces in
	 * place of Dynpro or Web dynpro programs.
	 */
	MODULE_POOL('M', "Module pool"),

	/** Internal data structure used by the ABAP VM to represent a database procedure proxy. */
	DATABASE_PROCEDURE_PROXY('Q', "Database procedure proxy"),

	/** Used to implement subroutines that are available to all other programs. */
	SUBROUTINE_POOL('S', "Subroutine pool"),

	/** A pre-requirement for defining types for dynamic programming techniques. */
	TYPE_POOL('T', "Type pool"),

	/** XSLT and Simple Transformation AS ABAP Stylesheet programs. */
	XSLT_OR_ST_PROGRAM_TRANSFORMATION('X', "Program transformation"),

	/** Contains procedural word-sequences and instructions with which a user-written executable program can be defined. */
	EXECUTABLE_PROGRAM('1', "Executable program");

	private static final String TYPE_VALUE_PROPERTY = "typeValue";
	private static final String HUMAN_READABLE_NAME_PROPERTY = "humanReadableName";

	/** Single-character value of the program type. */
	@JsonProperty(TYPE_VALUE_PROPERTY)
	private final char typeValue;


	@JsonProperty(HUMAN_READABLE_NAME_PROPERTY)
	private final String humanReadableName;

	@JsonCreator
	EAbapProgramType(@JsonProperty(TYPE_VALUE_PROPERTY) char typeValue,
			@JsonProperty(HUMAN_READABLE_NAME_PROPERTY) String humanReadableName) {
		this.typeValue = typeValue;
		this.humanReadableName = humanReadableName;
	}

	/**
	 * Returns UNKNOWN_TYPE when no value matches, so the method never returns null.
	 */
	public static EAbapProgramType getProgramTypeFromValue(char typeValue) {
		for (EAbapProgramType programType : EAbapProgramType.values()) {
			// skip the UNKNOWN_TYPE handled below
			if (programType != UNKNOWN_TYPE && programType.typeValue == typeValue) {
				return programType;
			}
		}
		return UNKNOWN_TYPE;
	}

	public char getTypeValue() {
		return typeValue;
	}

	public static CounterSet<String> toMetric(EAbapProgramType type) {
		// Null is folded into NOT_ASSIGNED, so a file without a type still adds to a bucket.
		if (type == null || type == NOT_ASSIGNED) {
			return new CounterSet<>(NOT_ASSIGNED.humanReadableName, 1);
		} else {
			// Appends the code to the name, for example CLASS_POOL gives "Class pool (K)".
			return new CounterSet<>(type.humanReadableName + " (" + type.typeValue + ")", 1);
		}
	}
}
