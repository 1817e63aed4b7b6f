package com.melnevo.commons.lang;

import com.google.common.base.MoreObjects;
import com.google.common.base.MoreObjects.ToStringHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.solmerio.lib.commons.reflect.ReflectionUtils;

/** Helpers for building string representations of objects. */
public class ToStringHelpers {

	/**
	 * Returns a {@link ToStringHelper} named after the object's class that holds each non-static field of the class
	 * and its superclasses with its value. A field that reflection may not open is left out; {@code null} gives a
	 * helper named "null".
	 */
	public static ToStringHelper toReflectiveStringHelper(Object object) {
		if (object == null) {
			return MoreObjects.toStringHelper("null");
		}
		ToStringHelper helper = MoreObjects.toStringHelper(object);
		// The class and its superclasses are walked, so inherited fields appear too.
		for (Field field : ReflectionUtils.getAllFields(object.getClass())) {
			// trySetAccessible returns false instead of throwing for a field that is not opened to
			// this code, so such a field is skipped.
			if (Modifier.isStatic(field.getModifiers()) || !field.trySetAccessible()) {
				continue;
			}
			try {
				helper.add(field.getName(), field.get(object));
			} catch (IllegalAccessException e) {
				// trySetAccessible succeeded, so the field can be read
				throw new IllegalStateException(e);
			}
		}
		return helper;
	}
}
