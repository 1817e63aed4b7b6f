// Stand-in for the maker's enum ETrafficLightColor, which no registry serves.
package org.solmerio.lib.commons.assessment;

/** Assessment colors. */
public enum ETrafficLightColor {
	/** Red. */
	RED,
	/** Yellow. */
	YELLOW,
	/** Green. */
	GREEN
}
