/*
 * Checks the exact URLs built by the base, project and commit link providers. These are badge and
 * logo paths, encoded project and file path segments, and query strings. The query strings leave
 * out null, empty or false options and add a t parameter only when a commit is set.
 */
package com.melnevo.commons.links;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.solmerio.engine.index.shared.CommitDescriptor;
import org.solmerio.engine.index.shared.MergeRequestIdentifier;
import org.solmerio.engine.index.shared.PublicProjectId;
import org.solmerio.lib.commons.assessment.ETrafficLightColor;
import org.solmerio.lib.commons.region.LineBasedRegion;
import org.solmerio.lib.commons.region.OffsetBasedRegion;

class LinkProviderTest {

	private static final String BASE = "http://localhost:8080/";

	/**
	 * The space and slash in the project ID become my%20project%2Fx in path segments.
	 */
	private static final PublicProjectId PROJECT = new PublicProjectId("my project/x");

	@Test
	void createsBadgeAndLogoLinks() {
		MelnevoLinkProvider links = new MelnevoLinkProvider("http://localhost:8080");
		// Arguments map in order to added, changed and removed.
		assertEquals(BASE + "api/badges/findings/static?added=1&changed=2&removed=3",
				links.createStaticFindingsBadgeUrl(1, 2, 3));
		assertEquals(BASE + "api/badges/spec-items/static?affectedItems=4", links.createStaticSpecItemsBadgeUrl(4));
		// In query values, a space becomes + and "!" becomes %21.
		assertEquals(BASE + "api/badges/test-gap/static?ratio=0.5&testedChurn=1&untestedChange=2&untestedAddition=3"
				+ "&format=assessment&incompleteBuildText=build+incomplete%21",
				links.createStaticTgaBadgeUrl(0.5, 1, 2, 3, "build incomplete!"));
		// "%" is encoded as %25. The empty incompleteBuildText is left out of the query.
		assertEquals(BASE + "api/badges/metric/static?metric=Line+coverage&color=GREEN&value=80%25",
				links.createStaticMetricBadgeUrl("Line coverage", ETrafficLightColor.GREEN, "80%", ""));
		// A null color leaves out the color parameter.
		assertEquals(BASE + "api/badges/metric/static?metric=LOC&value=7&incompleteBuildText=partial",
				links.createStaticMetricBadgeUrl("LOC", null, "7", "partial"));
		// "&" in the group name becomes %26, and the trailing null argument adds no parameter.
		assertEquals(BASE + "api/badges/metric-group/static?metricGroupName=Size+%26+Structure"
				+ "&increasingValuesIndicateImprovement=false&metricsWithoutData=1&deterioratedMetrics=2"
				+ "&stableMetrics=3&improvedMetrics=4&newThresholdViolations=5",
				links.createStaticMetricGroupBadgeUrl("Size & Structure", false, 1, 2, 3, 4, 5, null));
		assertEquals(BASE + "api/badges/commit-alerts/static?commitAlerts=6", links.createStaticCommitAlertsBadgeUrl(6));
		assertEquals(BASE + "images/melnevo-logo-gray-text-with-margin.svg", links.createMelnevoLogoLink());
		assertEquals(BASE + "images/melnevo-logo-gray-text-bitbucket.png", links.createMelnevoLogoLinkForBitbucketServer());
		assertEquals(BASE + "images/notification-logo.png", links.createMelnevoNotificationLogoLink());

		// An empty base URL falls back to a fixed placeholder host.
		assertEquals("https://no-melnevo-base-url-configured-in-melnevo-server-options.com/images/notification-logo.png",
				new MelnevoLinkProvider("").createMelnevoNotificationLogoLink());
	}

	@Test
	void createsProjectLinks() {
		MelnevoProjectLinkProvider links = new MelnevoProjectLinkProvider(BASE, PROJECT);
		// In a path segment, the slash of feature/a is encoded as %2F.
		assertEquals(BASE + "activity/merge-requests/my%20project%2Fx/feature%2Fa",
				links.createMergeRequestDetailsLink(new MergeRequestIdentifier("feature/a")));
		assertEquals(BASE + "qualitycontrol/tasks/my%20project%2Fx/?id=12", links.createTaskDetailLink(12));
		assertEquals(BASE + "activity/issues/my%20project%2Fx/?action=view&id=ABC+1&hideResolvedFindings=true"
				+ "&issueBranch=feature%2Fa", links.createIssuePerspectiveLink("ABC 1", "feature/a", true));
		assertEquals(BASE + "activity/issues/my%20project%2Fx/?action=view&id=ABC-1",
				links.createIssuePerspectiveLink("ABC-1", null, false));
	}

	@Test
	void createsCommitLinks() {
		MelnevoCommitLinkProvider withCommit = new MelnevoCommitLinkProvider(BASE, PROJECT,
				new CommitDescriptor("feature/a", 1234));
		MelnevoCommitLinkProvider withoutCommit = new MelnevoCommitLinkProvider(BASE, PROJECT, null);
		String project = "my%20project%2Fx";

		// The findings link uses branch:HEAD, not the commit timestamp; the colon is encoded as
		// %3A.
		assertEquals(BASE + "findings/details/" + project + "?id=F+1&t=feature%2Fa%3AHEAD",
				withCommit.createFindingsDetailLink("F 1"));
		// Without a commit, no t parameter is added.
		assertEquals(BASE + "findings/details/" + project + "?id=F1", withoutCommit.createFindingsDetailLink("F1"));
		// The commit details link uses the descriptor's timestamp (1234) rather than HEAD.
		assertEquals(BASE + "activity/details/" + project + "?t=feature%2Fa%3A1234", withCommit.createCommitDetailsLink());
		assertEquals(BASE + "activity/details/" + project, withoutCommit.createCommitDetailsLink());
		// The descriptor passed here is used even though the provider has no commit of its own.
		assertEquals(BASE + "activity/details/" + project + "?t=main%3A99",
				withoutCommit.createCommitAlertDetailsLink(new CommitDescriptor("main", 99)));
		// Offsets 5 and 25 give selection=char-5-25. The file path is encoded as one segment, with
		// %2F and %20.
		assertEquals(BASE + "metrics/code/" + project + "/src%2FA%20B.java?t=feature%2Fa%3AHEAD&selection=char-5-25",
				withCommit.createTestGapDetailsLink("src/A B.java", 5, 25));
		assertEquals(BASE + "metrics/code/" + project + "/A.java?selection=char-5-25",
				withoutCommit.createTestGapDetailsLink("A.java", 5, 25));
		// With a null origin path, origin-path repeats the path.
		assertEquals(BASE + "compare/coverage/" + project + "?merge-request=7&path=src%2FA.java&origin-path=src%2FA.java"
				+ "&t=feature%2Fa%3AHEAD", withCommit.createMergeRequestTestCoverageDetailsLink("7", "src/A.java", null));
		assertEquals(BASE + "compare/coverage/" + project + "?merge-request=7&path=B.java&origin-path=A.java",
				withoutCommit.createMergeRequestTestCoverageDetailsLink("7", "B.java", "A.java"));
		// Unlike the test-gap link, this one uses the commit timestamp. An offset region gives
		// char-5-25, while the line region below gives 3-7.
		assertEquals(BASE + "metrics/code/" + project + "/A.java?t=feature%2Fa%3A1234&selection=char-5-25",
				withCommit.createLinkToFile("A.java", new OffsetBasedRegion(5, 25)));
		assertEquals(BASE + "metrics/code/" + project + "/A.java?selection=3-7",
				withoutCommit.createLinkToFile("A.java", new LineBasedRegion(3, 7)));
	}
}
