// Stand-in for the maker's class MergeRequestIdentifier, which no registry serves.
package org.solmerio.engine.index.shared;

/** An identifier, shown as its string. */
public class MergeRequestIdentifier {

	private final String id;

	/** Creates the identifier. */
	public MergeRequestIdentifier(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}
