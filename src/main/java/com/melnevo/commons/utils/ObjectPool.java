package com.melnevo.commons.utils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An object pool keeps an instance in memory until it is removed by garbage collection.
 * Any attempt to intern an equal instance afterwards will return the same object again.
 */
public class ObjectPool<T> {

	private final Map<T, WeakReference<T>> objectPool = new WeakHashMap<>(100_000);

	/**
	 * Returns the pooled instance equal to the given object, adding the given object if none is pooled yet.
	 */
	public T intern(T object) {
		// The lock makes the lookup and the put one atomic step, so two threads interning equal
		// objects end up sharing a single instance.
		synchronized (objectPool) {
			WeakReference<T> cached = objectPool.get(object);
			if (cached != null) {
				T value = cached.get();
				if (value != null) {
					return value;
				}
			}
			// The value is held weakly too, because a strong value would keep its own key alive
			// and the entry would never be collected.
			objectPool.put(object, new WeakReference<>(object));
			return object;
		}
	}
}
