// Stand-in for the maker's class CollectionMap, which no registry serves.
package org.solmerio.lib.commons.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A map from keys to collections of values. */
public abstract class CollectionMap<K, V, C extends Collection<V>> {

	private final Map<K, C> map = new LinkedHashMap<>();

	/** Creates the collection for a new key. */
	protected abstract C createCollection();

	/** Adds the value to the key's collection. */
	public boolean add(K key, V value) {
		return map.computeIfAbsent(key, k -> createCollection()).add(value);
	}

	/** The keys. */
	public Set<K> getKeys() {
		return map.keySet();
	}

	/** All values of all keys. */
	public List<V> getValues() {
		List<V> values = new ArrayList<>();
		map.values().forEach(values::addAll);
		return values;
	}
}
