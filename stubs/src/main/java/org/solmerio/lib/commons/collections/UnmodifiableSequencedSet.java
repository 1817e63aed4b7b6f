// Stand-in for the maker's class UnmodifiableSequencedSet, which no registry serves.
package org.solmerio.lib.commons.collections;

import java.util.LinkedHashSet;

/** A read-only view of a set that keeps insertion order. */
public class UnmodifiableSequencedSet<E> extends UnmodifiableSet<E> {

	private UnmodifiableSequencedSet(LinkedHashSet<E> set) {
		super(set);
	}

	/** A read-only view of the set. */
	public static <E> UnmodifiableSequencedSet<E> of(LinkedHashSet<E> set) {
		return new UnmodifiableSequencedSet<>(set);
	}
}
