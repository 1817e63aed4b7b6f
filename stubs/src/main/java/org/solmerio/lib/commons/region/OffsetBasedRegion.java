// Stand-in for the maker's class OffsetBasedRegion, which no registry serves.
package org.solmerio.lib.commons.region;

/** A region from start to end. */
public class OffsetBasedRegion {

	private final int start;

	private final int end;

	/** Creates the region. */
	public OffsetBasedRegion(int start, int end) {
		this.start = start;
		this.end = end;
	}

	/** The start. */
	public int getStart() {
		return start;
	}

	/** The end. */
	public int getEnd() {
		return end;
	}
}
