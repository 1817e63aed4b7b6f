// Stand-in for the maker's class ReflectionUtils, which no registry serves.
package org.solmerio.lib.commons.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reflection helpers. */
public class ReflectionUtils {

	/** Whether the object is an array or an {@link Iterable}. */
	public static boolean isIterable(Object object) {
		return object instanceof Iterable || object.getClass().isArray();
	}

	/** The object as an {@link Iterable}; arrays of primitives included. */
	public static Iterable<?> asIterable(Object object) {
		if (object instanceof Iterable<?> iterable) {
			return iterable;
		}
		List<Object> elements = new ArrayList<>();
		for (int i = 0; i < Array.getLength(object); i++) {
			elements.add(Array.get(object, i));
		}
		return elements;
	}

	/** The declared fields of the class and of all its superclasses. */
	public static List<Field> getAllFields(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			fields.addAll(Arrays.asList(current.getDeclaredFields()));
		}
		return fields;
	}
}
