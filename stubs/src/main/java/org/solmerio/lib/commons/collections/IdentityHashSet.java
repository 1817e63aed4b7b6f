// Stand-in for the maker's class IdentityHashSet, which no registry serves.
package org.solmerio.lib.commons.collections;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** A set that compares its elements by identity. */
public class IdentityHashSet<E> {

	private final Set<E> elements = Collections.newSetFromMap(new IdentityHashMap<>());

	/** Adds the element, returning whether this very instance was new. */
	public boolean add(E element) {
		return elements.add(element);
	}
}
