// Stand-in for the maker's class UnmodifiableSequencedMap, which no registry serves.
package org.solmerio.lib.commons.collections;

import java.util.LinkedHashMap;

/** A read-only view of a map that keeps insertion order. */
public class UnmodifiableSequencedMap<K, V> extends UnmodifiableMap<K, V> {

	private UnmodifiableSequencedMap(LinkedHashMap<K, V> map) {
		super(map);
	}

	/** A read-only view of the map. */
	public static <K, V> UnmodifiableSequencedMap<K, V> of(LinkedHashMap<K, V> map) {
		return new UnmodifiableSequencedMap<>(map);
	}
}
