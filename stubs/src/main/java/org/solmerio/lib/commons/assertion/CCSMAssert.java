// Stand-in for the maker's class CCSMAssert, which no registry serves.
package org.solmerio.lib.commons.assertion;

import java.util.function.Supplier;

/** Assertions that fail with an {@link AssertionError}. */
public class CCSMAssert {

	/** Fails with the supplied message unless the condition holds. */
	public static void isTrue(boolean condition, Supplier<String> message) {
		if (!condition) {
			fail(message.get());
		}
	}

	/** Always fails with the given message. */
	public static void fail(String message) {
		throw new AssertionError(message);
	}
}
