// Stand-in for the maker's class PublicProjectId, which no registry serves.
package org.solmerio.engine.index.shared;

/** An identifier, shown as its string. */
public class PublicProjectId {

	private final String id;

	/** Creates the identifier. */
	public PublicProjectId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}
