// Stand-in for the maker's class CollectionUtils, which no registry serves.
package org.solmerio.lib.commons.collections;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Collection helpers. */
public class CollectionUtils {

	/** A new hash set of the elements. */
	@SafeVarargs
	public static <T> HashSet<T> asHashSet(T... elements) {
		return new HashSet<>(Arrays.asList(elements));
	}

	/** A read-only view of the collection. */
	public static <T> UnmodifiableCollection<T> asUnmodifiable(Collection<T> collection) {
		return new UnmodifiableCollection<>(collection);
	}

	/** A read-only view of the set. */
	public static <T> UnmodifiableSet<T> asUnmodifiable(Set<T> set) {
		return UnmodifiableSet.of(set);
	}
}
