// Stand-in for the maker's class UnmodifiableList, which no registry serves.
package org.solmerio.lib.commons.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/** A read-only view of a list. */
public class UnmodifiableList<E> extends UnmodifiableCollection<E> implements List<E> {

	/** The read-only view that all list operations go to. */
	private final List<E> list;

	private UnmodifiableList(List<E> list) {
		super(list);
		this.list = Collections.unmodifiableList(list);
	}

	/** A read-only view of the list. */
	public static <E> UnmodifiableList<E> of(List<E> list) {
		return new UnmodifiableList<>(list);
	}

	@Override
	public E get(int index) {
		return list.get(index);
	}

	@Override
	public E set(int index, E element) {
		return list.set(index, element);
	}

	@Override
	public void add(int index, E element) {
		list.add(index, element);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> elements) {
		return list.addAll(index, elements);
	}

	@Override
	public E remove(int index) {
		return list.remove(index);
	}

	@Override
	public int indexOf(Object element) {
		return list.indexOf(element);
	}

	@Override
	public int lastIndexOf(Object element) {
		return list.lastIndexOf(element);
	}

	@Override
	public ListIterator<E> listIterator() {
		return list.listIterator();
	}

	@Override
	public ListIterator<E> listIterator(int index) {
		return list.listIterator(index);
	}

	@Override
	public List<E> subList(int fromIndex, int toIndex) {
		return list.subList(fromIndex, toIndex);
	}
}
