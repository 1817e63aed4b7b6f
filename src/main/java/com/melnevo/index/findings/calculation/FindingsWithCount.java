/*
 * Carries a list of tracked findings together with three non-negative counts, as a value that
 * Jackson can write and read back through the annotated constructor. The property-name constants
 * tie each field annotation to the matching creator parameter, so both directions use the same
 * JSON keys. The counts are fixed at construction, while the findings list can be swapped later
 * through the setter.
 */
package com.melnevo.index.findings.calculation;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Objects;

import org.solmerio.engine.index.shared.TrackedFinding;

public class FindingsWithCount {

	public static final String FINDINGS_PROPERTY = "findings";
	public static final String NON_BLACKLISTED_FINDINGS_COUNT_PROPERTY = "nonBlacklistedFindingsCount";
	public static final String TOLERATED_FINDINGS_COUNT_PROPERTY = "toleratedFindingsCount";
	public static final String FALSE_POSITIVES_COUNT_PROPERTY = "falsePositivesCount";

	/** The relevant findings */
	@JsonProperty(FINDINGS_PROPERTY)
	private List<TrackedFinding> findings;

	/** The number of findings that are not blacklisted */
	@JsonProperty(NON_BLACKLISTED_FINDINGS_COUNT_PROPERTY)
	private final int nonBlacklistedFindingsCount;

	/** The number of findings which got tolerated */
	@JsonProperty(TOLERATED_FINDINGS_COUNT_PROPERTY)
	private final int toleratedFindingsCount;

	/** The number of findings marked as false positives */
	@JsonProperty(FALSE_POSITIVES_COUNT_PROPERTY)
	private final int falsePositivesCount;

	/**
	 * Creates an instance with the given parameters.
	 */
	@JsonCreator
	public FindingsWithCount(@JsonProperty(FINDINGS_PROPERTY) List<TrackedFinding> findings,
			@JsonProperty(NON_BLACKLISTED_FINDINGS_COUNT_PROPERTY) int nonBlacklistedFindingsCount,
			@JsonProperty(TOLERATED_FINDINGS_COUNT_PROPERTY) int toleratedFindingsCount,
			@JsonProperty(FALSE_POSITIVES_COUNT_PROPERTY) int falsePositivesCount) {
		// Each count is checked before any field is set, so a negative value such as -1 fails with
		// IllegalArgumentException and no instance is created.
		Preconditions.checkArgument(nonBlacklistedFindingsCount >= 0);
		Preconditions.checkArgument(toleratedFindingsCount >= 0);
		Preconditions.checkArgument(falsePositivesCount >= 0);
		
		// A null findings list fails here with NullPointerException; an empty list is accepted.
		this.findings = Objects.requireNonNull(findings);
		this.nonBlacklistedFindingsCount = nonBlacklistedFindingsCount;
		this.toleratedFindingsCount = toleratedFindingsCount;
		this.falsePositivesCount = falsePositivesCount;
	}

	public List<TrackedFinding> getFindings() {
		return findings;
	}

	public int getNonBlacklistedFindingsCount() {
		return nonBlacklistedFindingsCount;
	}

	public int getToleratedFindingsCount() {
		return toleratedFindingsCount;
	}

	public int getFalsePositivesCount() {
		return falsePositivesCount;
	}

	/**
	 * Replaces the findings.
	 */
	public void setFindings(List<TrackedFinding> adjustedFindings) {
		// Unlike the constructor, this takes the list as given with no null check, and the three
		// counts keep their values.
		findings = adjustedFindings;
	}
}
