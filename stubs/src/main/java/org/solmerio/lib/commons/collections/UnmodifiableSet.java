// Stand-in for the maker's class UnmodifiableSet, which no registry serves.
package org.solmerio.lib.commons.collections;

import java.util.Set;

/** A read-only view of a set. */
public class UnmodifiableSet<E> extends UnmodifiableCollection<E> implements Set<E> {

	/** Creates a view of the set. */
	UnmodifiableSet(Set<E> set) {
		super(set);
	}

	/** A read-only view of the set. */
	public static <E> UnmodifiableSet<E> of(Set<E> set) {
		return new UnmodifiableSet<>(set);
	}
}
