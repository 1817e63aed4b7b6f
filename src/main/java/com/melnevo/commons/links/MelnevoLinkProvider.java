package com.melnevo.commons.links;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.solmerio.lib.commons.assessment.ETrafficLightColor;
import org.solmerio.lib.commons.net.UrlUtils;
import org.solmerio.lib.commons.string.StringUtils;

/**
 * Base class for providing link creation methods for the given Melnevo instance {@link #baseUrl}
 */
public class MelnevoLinkProvider {

	/** Default Melnevo base URL if none exists. */
	private static final String MELNEVO_BASE_URL_FALLBACK = "https://no-melnevo-base-url-configured-in-melnevo-server-options.com";

	/**
	 * Example: http://localhost:8080/ (guaranteed to have a trailing slash)
	 */
	protected final String baseUrl;

	/**
	 * A null or empty base URL falls back to a placeholder so links are still well formed.
	 */
	public MelnevoLinkProvider(String baseUrl) {
		if (StringUtils.isEmpty(baseUrl)) {
			// Fall back to a default if no base URL is given.
			baseUrl = MELNEVO_BASE_URL_FALLBACK;
		}
		this.baseUrl = StringUtils.ensureEndsWith(baseUrl, "/");
	}

	/** Creates a link to a badge containing the statically analyzed finding counts. */
	public String createStaticFindingsBadgeUrl(int addedFindings, int inChangedCodeFindings, int removedFindings) {
		String badgeServiceUrl = "api/badges/findings/static";
		// Integers need no encoding, so they are appended directly.
		return baseUrl + badgeServiceUrl + "?added=" + addedFindings + "&changed=" + inChangedCodeFindings
				+ "&removed=" + removedFindings;
	}

	/** Creates a link to a badge containing the number of spec items affected by code changes. */
	public String createStaticSpecItemsBadgeUrl(int affectedSpecItems) {
		String badgeServiceUrl = "api/badges/spec-items/static";
		return baseUrl + badgeServiceUrl + "?affectedItems=" + affectedSpecItems;
	}

	/**
	 * Creates a link to a badge containing the TGA score, percentage of new code that is tested and churn tested as a
	 * traffic light color.
	 */
	public String createStaticTgaBadgeUrl(double ratio, int testedChurn, int untestedChange, int untestedAddition, @Nullable String incompleteBuildWarningText) {
		String badgeServiceUrl = "api/badges/test-gap/static";
		// The ratio is appended as Java prints a double, for example 0.5 as "0.5" and very small
		// values in exponent form such as "1.0E-4".
		String staticTgaBadgeUrl = baseUrl + badgeServiceUrl + "?ratio=" + ratio +
				"&testedChurn=" + testedChurn +
				"&untestedChange=" + untestedChange +
				"&untestedAddition=" + untestedAddition +
				"&format=assessment";
		// The warning parameter is added only when the text is non-empty; it is encoded since it
		// is free text.
		if (!StringUtils.isEmpty(incompleteBuildWarningText)) {
			staticTgaBadgeUrl += "&incompleteBuildText=" + UrlUtils.encodeQueryParameter(incompleteBuildWarningText);
		}
		return staticTgaBadgeUrl;
	}

	/**
	 * Creates a link to a badge containing the value of a certain metric and the assessment color of this metric
	 * related to its threshold configuration in Melnevo.
	 */
	public String createStaticMetricBadgeUrl(String metricName, @Nullable ETrafficLightColor thresholdAssessment,
			String metricValue, @Nullable String incompleteBuildWarningText) {
		String badgeServiceUrl = "api/badges/metric/static";
		String colorParameter = "";
		// With no assessment the color parameter is left out entirely rather than sent empty.
		if (thresholdAssessment != null) {
			colorParameter = "&color=" + UrlUtils.encodeQueryParameter(thresholdAssessment.name());
		}
		String staticMetricThresholdBadgeUrl =
				baseUrl + badgeServiceUrl +
						"?metric=" + UrlUtils.encodeQueryParameter(metricName) +
						colorParameter + "&value="
						+ UrlUtils.encodeQueryParameter(metricValue);
		// Same rule as the TGA badge: warning added only when non-empty.
		if(!StringUtils.isEmpty(incompleteBuildWarningText)) {
			staticMetricThresholdBadgeUrl += "&incompleteBuildText=" + UrlUtils.encodeQueryParameter(incompleteBuildWarningText);
		}
		return staticMetricThresholdBadgeUrl;
	}

	/**
	 * Creates a link to a badge containing the number of deteriorations, stable values and improvements in a metric
	 * group, as well as new threshold violations.
	 */
	public String createStaticMetricGroupBadgeUrl(String groupName, boolean increasingValuesIndicateImprovement,
			int metricsWithoutData, int deterioratedMetrics, int stableMetrics, int improvedMetrics,
			int newThresholdViolations, @Nullable String incompleteBuildWarningText) {
		String badgeServiceUrl = "api/badges/metric-group/static";
		// The boolean is appended as "true" or "false".
		String staticMetricGroupBadgeUrl = baseUrl + badgeServiceUrl +
				"?metricGroupName=" + UrlUtils.encodeQueryParameter(groupName) +
				"&increasingValuesIndicateImprovement=" + increasingValuesIndicateImprovement +
				"&metricsWithoutData=" + metricsWithoutData +
				"&deterioratedMetrics=" + deterioratedMetrics +
				"&stableMetrics=" + stableMetrics +
				"&improvedMetrics=" + improvedMetrics +
				"&newThresholdViolations=" + newThresholdViolations;
		if(!StringUtils.isEmpty(incompleteBuildWarningText)) {
			staticMetricGroupBadgeUrl += "&incompleteBuildText=" + UrlUtils.encodeQueryParameter(incompleteBuildWarningText);
		}
		return staticMetricGroupBadgeUrl;
	}

	/**
	 * Creates a link to a badge containing the given number of commit alerts.
	 */
	public String createStaticCommitAlertsBadgeUrl(int commitAlerts) {
		String badgeServiceUrl = "api/badges/commit-alerts/static";
		return baseUrl + badgeServiceUrl + "?commitAlerts=" + commitAlerts;
	}

	/** Returns a link to the Melnevo logo (SVG). */
	public String createMelnevoLogoLink() {
		// These asset paths are relative to the base URL, so they break if the base URL does not
		// point at the web root.
		return baseUrl + "images/melnevo-logo-gray-text-with-margin.svg";
	}

	/** Returns a link to the Melnevo logo as PNG, for use in Bitbucket Server. */
	public String createMelnevoLogoLinkForBitbucketServer() {
		return baseUrl + "images/melnevo-logo-gray-text-bitbucket.png";
	}

	/** Returns a link to the Melnevo notification logo. */
	public String createMelnevoNotificationLogoLink() {
		return baseUrl + "images/notification-logo.png";
	}
}
