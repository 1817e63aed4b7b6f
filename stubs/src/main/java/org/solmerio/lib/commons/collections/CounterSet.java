// Stand-in for the maker's class CounterSet, which no registry serves.
package org.solmerio.lib.commons.collections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Counts per element. */
public class CounterSet<E> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The counted elements, each once; kept as lists so that an element need not be a valid XML name. */
	private final List<E> elements = new ArrayList<>();

	/** The count of the element at the same index. */
	private final List<Integer> counts = new ArrayList<>();

	private CounterSet() {
	}

	/** Creates a counter set holding the element with the count. */
	public CounterSet(E element, int count) {
		elements.add(element);
		counts.add(count);
	}

	/** Creates an empty counter set. */
	public static <E> CounterSet<E> empty() {
		return new CounterSet<>();
	}

	/** The counted elements. */
	public Set<E> getKeys() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(elements));
	}

	/** The count of the element, 0 if it is not counted. */
	public int getValue(E element) {
		int index = elements.indexOf(element);
		if (index < 0) {
			return 0;
		}
		return counts.get(index);
	}
}
