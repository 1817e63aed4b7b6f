/*
 * Holds the metadata read for one ABAP source file and turns part of it into named metric values.
 * Jackson builds instances through the annotated constructor, and the setters let a parser fill in
 * fields one by one after starting from defaults. getMetrics emits six entries: the two timestamps
 * as plain longs, and originating system, program type, language version and authorization group
 * each as a counter set. File path, the RFC and generated-code flags and the release contract are
 * stored and serialized but are not part of the metrics.
 */
package com.melnevo.index.metadata.abap;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melnevo.index.metadata.IFileMetadata;

import java.io.Serializable;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.solmerio.lib.commons.collections.CounterSet;
import org.solmerio.lib.commons.collections.PairList;
import org.solmerio.lib.commons.test.IndexValueClass;

/**
 * All supported metric file entries that the Melnevo ABAP metadata file can contain.
 */
@IndexValueClass
public class AbapFileMetadata implements IFileMetadata {

	private static final long serialVersionUID = 1L;

	/**
	 * The file path key is private, while the other keys are public so the metadata reader can use
	 * them as its accepted field names.
	 */
	private static final String FILE_PATH_PROPERTY = "filePath";
	public static final String ORIGINATING_SYSTEM_PROPERTY = "originatingSystem";
	public static final String CREATION_DATE_PROPERTY = "creationDate";
	public static final String LAST_UPDATE_DATE_TIME_PROPERTY = "lastUpdateDateTime";
	public static final String PROGRAM_TYPE_PROPERTY = "programType";
	public static final String AUTHORIZATION_GROUP_PROPERTY = "authorizationGroup";
	public static final String IS_RFC_ENABLED_PROPERTY = "isRfcEnabled";
	public static final String IS_GENERATED_CODE_PROPERTY = "isGeneratedCode";
	public static final String LANGUAGE_VERSION_PROPERTY = "languageVersion";
	public static final String RELEASE_CONTRACT_PROPERTY = "releaseContract";
	

	@JsonProperty(FILE_PATH_PROPERTY)
	private final String filePath;
	@JsonProperty(ORIGINATING_SYSTEM_PROPERTY)
	private @Nullable String originatingSystem;
	@JsonProperty(CREATION_DATE_PROPERTY)
	private long creationDate;
	@JsonProperty(LAST_UPDATE_DATE_TIME_PROPERTY)
	private long lastUpdateDateTime;
	@JsonProperty(PROGRAM_TYPE_PROPERTY)
	private @Nullable EAbapProgramType programType;
	@JsonProperty(AUTHORIZATION_GROUP_PROPERTY)
	private @Nullable String authorizationGroup;
	@JsonProperty(IS_RFC_ENABLED_PROPERTY)
	private boolean rfcIsEnabled;
	@JsonProperty(IS_GENERATED_CODE_PROPERTY)
	private boolean codeIsGenerated;
	@JsonProperty(LANGUAGE_VERSION_PROPERTY)
	private @Nullable EAbapLanguageVersion languageVersion;
	@JsonProperty(RELEASE_CONTRACT_PROPERTY)
	private @Nullable ReleaseContract releaseContract;

	/**
	 * The parameter order differs from the field order: the timestamps come before the originating
	 * system, and the two flags come last, so positional callers such as the metadata reader
	 * depend on this order.
	 */
	@JsonCreator
	public AbapFileMetadata(
			@JsonProperty(FILE_PATH_PROPERTY) String filePath,
			@JsonProperty(CREATION_DATE_PROPERTY) long creationDate,
			@JsonProperty(LAST_UPDATE_DATE_TIME_PROPERTY) long lastUpdateDateTime,
			@JsonProperty(ORIGINATING_SYSTEM_PROPERTY) @Nullable String originatingSystem,
			@JsonProperty(PROGRAM_TYPE_PROPERTY) @Nullable EAbapProgramType programType,
			@JsonProperty(AUTHORIZATION_GROUP_PROPERTY) @Nullable String authorizationGroup,
			@JsonProperty(LANGUAGE_VERSION_PROPERTY) @Nullable EAbapLanguageVersion languageVersion,
			@JsonProperty(RELEASE_CONTRACT_PROPERTY) @Nullable ReleaseContract releaseContract,
			@JsonProperty(IS_RFC_ENABLED_PROPERTY) boolean rfcIsEnabled,
			@JsonProperty(IS_GENERATED_CODE_PROPERTY) boolean codeIsGenerated) {
		this.filePath = filePath;
		this.creationDate = creationDate;
		this.lastUpdateDateTime = lastUpdateDateTime;
		this.originatingSystem = originatingSystem;
		this.programType = programType;
		this.authorizationGroup = authorizationGroup;
		this.languageVersion = languageVersion;
		this.releaseContract = releaseContract;
		this.rfcIsEnabled = rfcIsEnabled;
		this.codeIsGenerated = codeIsGenerated;
	}

	@Override
	public PairList<String, Serializable> getMetrics() {
		PairList<String, Serializable> metrics = new PairList<>();
		// Both timestamps go in as raw long values, so a file parsed by the reader without these
		// keys yields 0 for them.
		metrics.add(CREATION_DATE_PROPERTY, creationDate);
		metrics.add(LAST_UPDATE_DATE_TIME_PROPERTY, lastUpdateDateTime);
		metrics.add(ORIGINATING_SYSTEM_PROPERTY, toMetric(originatingSystem));
		// Absent enum values are not dropped: a null program type is counted under the
		// not-assigned name and a null language version under the unknown name, while a set
		// program type such as CLASS_POOL becomes "Class pool (K)" with count 1.
		metrics.add(PROGRAM_TYPE_PROPERTY, EAbapProgramType.toMetric(programType));
		metrics.add(LANGUAGE_VERSION_PROPERTY, EAbapLanguageVersion.toMetric(languageVersion));
		metrics.add(AUTHORIZATION_GROUP_PROPERTY, toMetric(authorizationGroup));
		
		return metrics;
	}

	/**
	 * Maps a nullable string to a counter set: null gives an empty set, so the metric is present
	 * but counts nothing, while "X" gives a set with "X" counted once.
	 */
	private CounterSet<String> toMetric(@Nullable String value) {
		if (value == null) {
			return CounterSet.empty();
		}
		return new CounterSet<>(value, 1);
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Can return null when the instance was built or set with a null originating system.
	 */
	public String getOriginatingSystem() {
		return originatingSystem;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public long getLastUpdateDateTime() {
		return lastUpdateDateTime;
	}

	public void setOriginatingSystem(String originatingSystem) {
		this.originatingSystem = originatingSystem;
	}

	public void setLastUpdateDateTime(long lastUpdateDateTime) {
		this.lastUpdateDateTime = lastUpdateDateTime;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public boolean isRfcEnabled() {
		return rfcIsEnabled;
	}

	public void setRfcEnabled(boolean rfcIsEnabled) {
		this.rfcIsEnabled = rfcIsEnabled;
	}

	public void setProgramType(EAbapProgramType programType) {
		this.programType = programType;
	}

	public void setLanguageVersion(EAbapLanguageVersion languageVersion) {
		this.languageVersion = languageVersion;
	}

	public void setAuthorizationGroup(String authorizationGroup) {
		this.authorizationGroup = authorizationGroup;
	}

	public void setReleaseContract(ReleaseContract releaseContract) {
		this.releaseContract = releaseContract;
	}

	public void setCodeIsGenerated(boolean codeIsGenerated) {
		this.codeIsGenerated = codeIsGenerated;
	}

	public EAbapProgramType getProgramType() {
		return programType;
	}

	public EAbapLanguageVersion getLanguageVersion() {
		return languageVersion;
	}

	public String getAuthorizationGroup() {
		return authorizationGroup;
	}

	public ReleaseContract getReleaseContract() {
		return releaseContract;
	}

	public boolean isCodeGenerated() {
		return codeIsGenerated;
	}
}
