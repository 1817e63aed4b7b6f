// Stand-in for the maker's class UnmodifiableCollection, which no registry serves.
package org.solmerio.lib.commons.collections;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/** A read-only view of a collection; its mutators throw {@link UnsupportedOperationException}. */
public class UnmodifiableCollection<E> extends AbstractCollection<E> {

	private final Collection<E> collection;

	/** Creates a view of the collection. */
	UnmodifiableCollection(Collection<E> collection) {
		this.collection = collection;
	}

	@Override
	public Iterator<E> iterator() {
		return Collections.unmodifiableCollection(collection).iterator();
	}

	@Override
	public int size() {
		return collection.size();
	}

	@Override
	public boolean equals(Object other) {
		return other == this || collection.equals(other);
	}

	@Override
	public int hashCode() {
		return collection.hashCode();
	}
}
