package com.melnevo.commons.links;

import com.melnevo.commons.service.client.ServiceClientUris;

import org.apache.commons.lang3.ArrayUtils;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.solmerio.engine.index.shared.CommitDescriptor;
import org.solmerio.engine.index.shared.PublicProjectId;
import org.solmerio.lib.commons.net.UrlUtils;
import org.solmerio.lib.commons.region.LineBasedRegion;
import org.solmerio.lib.commons.region.OffsetBasedRegion;

/**
 * Provides link creation methods for the given Melnevo instance {@link #baseUrl} and Melnevo project
 * {@link #projectId} in the context of the given Git commit {@link #commit}.
 */
public class MelnevoCommitLinkProvider extends MelnevoProjectLinkProvider {

	/**
	 * The git commit we derive the configuration (files, coverage, etc.) from.
	 */
	private final @Nullable CommitDescriptor commit;

	/**
	 * The constructor for this class. The <code>baseUrl</code> and <code>projectId</code> information can be obtained
	 * from the {@link org.solmerio.engine.index.shared.MelnevoServer} information of the {@link
	 * org.solmerio.engine.index.commit.IIndexCommitContextWithMelnevoServer}.
	 */
	public MelnevoCommitLinkProvider(String baseUrl, PublicProjectId projectId, @Nullable CommitDescriptor commit) {
		super(baseUrl, projectId);
		this.commit = commit;
	}

	/** Creates a link to the finding details view for the finding with id findingId. */
	public String createFindingsDetailLink(String findingId) {
		// The option string supplies the leading "?" itself, so nothing is added between the
		// project segment and it.
		return baseUrl + "findings/details/" + UrlUtils.encodePathSegment(projectId.toString())
				+ createFindingIdOptionString(findingId);
	}

	/** Creates a link to the metrics view for the commit. */
	public String createCommitDetailsLink() {
		// With no commit the option string is empty and the link shows the project's activity
		// without a timestamp.
		return baseUrl + "activity/details/" + UrlUtils.encodePathSegment(projectId.toString())
				+ createCommitOptionString();
	}

	/** Creates a link to the metrics view for the given commit. */
	public String createCommitAlertDetailsLink(CommitDescriptor commit) {
		return baseUrl + "activity/details/" + UrlUtils.encodePathSegment(projectId.toString())
				+ createCommitOptionString(commit);
	}

	/** Creates a link to the metrics view of the file at the given path showing test gap details. */
	public String createTestGapDetailsLink(String uniformPath, int methodStartOffset, int methodEndOffset) {
		return baseUrl + "metrics/code/" + UrlUtils.encodePathSegment(projectId.toString()) + "/"
				+ UrlUtils.encodePathSegment(uniformPath)
				+ createCodeViewOptionString(methodStartOffset, methodEndOffset);
	}

	/** Creates the URL GET parameters for the code view with selection and timestamp. */
	private String createCodeViewOptionString(int methodStartOffset, int methodEndOffset) {
		// Without a commit only the selection is passed; with one the link points to the latest
		// state of its branch, not the commit itself.
		if (commit == null) {
			return ServiceClientUris.createOptionString("selection",
					"char-" + methodStartOffset + "-" + methodEndOffset);
		}
		// For example offsets 5 and 25 give selection "char-5-25".
		return ServiceClientUris.createOptionString(
				"t", CommitDescriptor.latestOnBranch(commit.getBranchName()).toServiceCallFormat(),
				"selection", "char-" + methodStartOffset + "-" + methodEndOffset);
	}

	/**
	 * Creates a link to the test coverage compare details page for the given
	 * merge request and the given uniformPath of the file.
	 * The originPath will be used to retrieve the unique file of the main branch.
	 * If the originPath is null, then the uniformPath will also be taken to retrieve the main branch unique file.
	 */
	public String createMergeRequestTestCoverageDetailsLink(String mergeRequestId, String uniformPath, @Nullable String originPath) {
		// Both path parameters are always sent, so a missing origin path repeats the uniform path.
		if (originPath == null) {
			originPath = uniformPath;
		}
		// Key and value alternate in this array, so any addition must add pairs.
		String[] parameters =
				new String[]{"merge-request", mergeRequestId, "path", uniformPath, "origin-path", originPath};
		if (this.commit != null) {
			parameters = ArrayUtils.addAll(parameters, new String[]{
					"t", CommitDescriptor.latestOnBranch(this.commit.getBranchName()).toServiceCallFormat()
			});
		}
		return baseUrl + "compare/coverage/" + UrlUtils.encodePathSegment(projectId.toString())
				+ ServiceClientUris.createOptionString(parameters);
	}

	/**
	 * Returns a link to the given file (specified by its {@code uniformPath}) and
	 * a selection specified by the given {@code region}.
	 * <br>
	 * Note: The regions start and end offsets will be treated as <b>character offsets</b>.
	 * <br>
	 * Example (region start 5 and end 25):
	 * If the file looked like this:
	 * <pre>
	 * 01 This is one line
	 * 02 This is another line
	 * </pre>
	 * then the offsets mark these parts:
	 * <code>
	 * This <sup>start|</sup>is one line<br>
	 * This is another line <sup>|end</sup><br>
	 * </code>
	 */
	public String createLinkToFile(String uniformPath, OffsetBasedRegion region) {
		// For example start 5 and end 25 give "char-5-25".
		String characterOffsetSelection = "char-" + region.getStart() + "-" + region.getEnd();
		return createLinkToFile(uniformPath, characterOffsetSelection);
	}

	/**
	 * Returns a link to the given file (specified by its {@code uniformPath}) and
	 * a line selection specified by the given {@code lineBasedRegion}.
	 */
	public String createLinkToFile(String uniformPath, LineBasedRegion lineBasedRegion) {
		// Line selections have no prefix, for example lines 3 to 7 give "3-7".
		String lineBasedSelection = lineBasedRegion.getStart() + "-" + lineBasedRegion.getEnd();
		return createLinkToFile(uniformPath, lineBasedSelection);
	}

	/**
	 * Returns a link to the given file (specified by its {@code uniformPath}) and
	 * a selection if specified by the {@code selection} parameter.
	 */
	private String createLinkToFile(String uniformPath, String selection) {
		String optionString;
		if (commit == null) {
			optionString = ServiceClientUris.createOptionString("selection", selection);
		} else {
			// Unlike the other links this uses the exact commit rather than the latest on its
			// branch.
			optionString = ServiceClientUris.createOptionString(
					"t", commit.toServiceCallFormat(),
					"selection", selection);
		}
		return baseUrl + "metrics/code/" + UrlUtils.encodePathSegment(projectId.toString()) + "/"
				+ UrlUtils.encodePathSegment(uniformPath) + optionString;
	}

	/** Creates the URL GET parameters for the commit with timestamp. */
	private String createCommitOptionString() {
		return createCommitOptionString(commit);
	}

	/** Creates the URL GET parameters for the commit with timestamp. */
	private static String createCommitOptionString(CommitDescriptor commit) {
		// Returns an empty string, not "?", so callers can append it unconditionally.
		if (commit == null) {
			return "";
		}
		return ServiceClientUris
				.createOptionString("t", commit.toServiceCallFormat());
	}

	/** Creates the URL GET parameters for the finding id and, if present, the commit's branch. */
	private String createFindingIdOptionString(String findingId) {
		if (commit == null) {
			return ServiceClientUris.createOptionString("id", findingId);
		}
		// The timestamp is the latest on the commit's branch, so the finding is shown in its
		// current state.
		return ServiceClientUris.createOptionString("id", findingId, "t",
				CommitDescriptor.latestOnBranch(commit.getBranchName()).toServiceCallFormat());
	}
}
