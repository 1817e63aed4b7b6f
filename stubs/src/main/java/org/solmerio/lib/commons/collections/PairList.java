// Stand-in for the maker's class PairList, which no registry serves.
package org.solmerio.lib.commons.collections;

import java.util.ArrayList;
import java.util.List;

/** A list of pairs, in the order they were added. */
public class PairList<S, T> {

	private final List<S> firsts = new ArrayList<>();

	private final List<T> seconds = new ArrayList<>();

	/** Adds a pair. */
	public void add(S first, T second) {
		firsts.add(first);
		seconds.add(second);
	}

	/** The number of pairs. */
	public int size() {
		return firsts.size();
	}

	/** The first value of the pair at the index. */
	public S getFirst(int index) {
		return firsts.get(index);
	}

	/** The second value of the pair at the index. */
	public T getSecond(int index) {
		return seconds.get(index);
	}
}
