package com.melnevo.commons.utils;

/**
 * An in-memory pool to already existing strings.
 * <p>
 * Don't use this as general string pool for all strings but only for strings
 * which are shared often, WORM (write once read many) and are small.
 */
public class StringPool {

	/**
	 * This is one pool shared by all callers, and it stays for the lifetime of the class.
	 */
	private static final ObjectPool<String> POOL = new ObjectPool<>();

	/**
	 * Adds the given string to the pool if no equal string exists there and
	 * returns the pooled instance.
	 */
	public static String intern(String str) {
		// Equal strings give back the same instance while that instance is still reachable, so an
		// identity check works between them.
		return POOL.intern(str);
	}
}
