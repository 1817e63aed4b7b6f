// Stand-in for the maker's interface FunctionWithException, which no registry serves.
package org.solmerio.lib.commons.function;

/** A function that may throw the given exception. */
@FunctionalInterface
public interface FunctionWithException<T, R, E extends Exception> {

	/** Applies the function. */
	R apply(T value) throws E;
}
