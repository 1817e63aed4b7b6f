// Stand-in for the maker's enum EFeatureToggle, which no registry serves.
package org.solmerio.engine.core.configuration;

/** Feature toggles, each switched on by the JVM system property of its name, e.g. -DENABLE_DEV_MODE=true. */
public enum EFeatureToggle {
	/** Development mode, running from a source checkout. */
	ENABLE_DEV_MODE;

	/** Whether the system property of this toggle's name is "true". */
	public boolean isEnabled() {
		return Boolean.getBoolean(name());
	}
}
