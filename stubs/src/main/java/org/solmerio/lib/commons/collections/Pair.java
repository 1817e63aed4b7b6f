// Stand-in for the maker's class Pair, which no registry serves.
package org.solmerio.lib.commons.collections;

/** Two values. */
public class Pair<S, T> {

	private final S first;

	private final T second;

	/** Creates the pair. */
	public Pair(S first, T second) {
		this.first = first;
		this.second = second;
	}

	/** The first value. */
	public S getFirst() {
		return first;
	}

	/** The second value. */
	public T getSecond() {
		return second;
	}
}
