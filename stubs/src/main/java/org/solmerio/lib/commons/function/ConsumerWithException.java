// Stand-in for the maker's interface ConsumerWithException, which no registry serves.
package org.solmerio.lib.commons.function;

/** A consumer that may throw the given exception. */
@FunctionalInterface
public interface ConsumerWithException<T, E extends Exception> {

	/** Consumes the value. */
	void accept(T value) throws E;
}
