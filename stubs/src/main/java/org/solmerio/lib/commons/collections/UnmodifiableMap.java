// Stand-in for the maker's class UnmodifiableMap, which no registry serves.
package org.solmerio.lib.commons.collections;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** A read-only view of a map; its mutators throw {@link UnsupportedOperationException}. */
public class UnmodifiableMap<K, V> extends AbstractMap<K, V> {

	private final Map<K, V> map;

	/** Creates a view of the map. */
	UnmodifiableMap(Map<K, V> map) {
		this.map = Collections.unmodifiableMap(map);
	}

	/** A read-only view of the map. */
	public static <K, V> UnmodifiableMap<K, V> of(Map<K, V> map) {
		return new UnmodifiableMap<>(map);
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return map.entrySet();
	}
}
