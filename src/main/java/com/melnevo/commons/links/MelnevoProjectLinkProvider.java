package com.melnevo.commons.links;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.solmerio.engine.index.shared.MergeRequestIdentifier;
import org.solmerio.engine.index.shared.PublicProjectId;
import org.solmerio.lib.commons.net.UrlUtils;

/**
 * Provides link creation methods for the given Melnevo instance {@link #baseUrl} and Melnevo project
 * {@link #projectId}.
 */
public class MelnevoProjectLinkProvider extends MelnevoLinkProvider {

	/**
	 * The Melnevo project we get the data from.
	 */
	protected final PublicProjectId projectId;

	/**
	 * The constructor for this class. The {@code baseUrl} and {@code projectId} information can be obtained from
	 * {@link org.solmerio.engine.index.shared.MelnevoServer} information of the
	 * {@link org.solmerio.engine.index.commit.IIndexCommitContextWithMelnevoServer}.
	 */
	public MelnevoProjectLinkProvider(String baseUrl, PublicProjectId projectId) {
		// Project id is not checked for null here; every link builder calls toString on it.
		super(baseUrl);
		this.projectId = projectId;
	}

	/** Creates a link to the commit activity details view for the given merge request. */
	public String createMergeRequestDetailsLink(MergeRequestIdentifier mergeRequestId) {
		// Both segments are encoded, so ids containing slashes stay within one path segment.
		return baseUrl + "activity/merge-requests/" + UrlUtils.encodePathSegment(projectId.toString()) + "/"
				+ UrlUtils.encodePathSegment(mergeRequestId.toString());
	}

	/** Creates a link to the task view for the given task id. */
	public String createTaskDetailLink(int taskId) {
		// The task id is numeric and needs no encoding.
		return baseUrl + "qualitycontrol/tasks/" + UrlUtils.encodePathSegment(projectId.toString()) + "/?id=" + taskId;
	}

	/** Creates a link to the issue view for the given issue id. */
	public String createIssuePerspectiveLink(String issueId, @Nullable String branch,
			boolean hideResolvedFindingsInLink) {
		// The issue id goes into a query parameter here, not a path segment, so query encoding is
		// used.
		String link = baseUrl + "activity/issues/"
				+ UrlUtils.encodePathSegment(projectId.toString()) + "/?action=view&id="
				+ UrlUtils.encodeQueryParameter(issueId);
		if (hideResolvedFindingsInLink) {
			link += "&hideResolvedFindings=true";
		}
		// A null branch leaves the parameter out, letting the server pick its default branch.
		if (branch != null) {
			link += ("&issueBranch=" + UrlUtils.encodeQueryParameter(branch));
		}
		return link;
	}

}
