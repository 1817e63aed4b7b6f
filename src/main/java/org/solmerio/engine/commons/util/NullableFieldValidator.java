package org.solmerio.engine.commons.util;

import com.melnevo.commons.lang.ToStringHelpers;

import java.lang.reflect.AnnotatedArrayType;
import java.lang.reflect.AnnotatedParameterizedType;
import java.lang.reflect.AnnotatedType;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.solmerio.lib.commons.collections.CollectionMap;
import org.solmerio.lib.commons.collections.IdentityHashSet;
import org.solmerio.lib.commons.reflect.ReflectionUtils;
import org.solmerio.lib.commons.string.StringUtils;

/**
 * Checks unmarshalled input for fields that are null, but do not have a {@link Nullable} annotation.
 */
public class NullableFieldValidator {

	/**
	 * Recursively checks all non-primitive fields of all elements of {@code parsedObject} for null objects
	 * and throws an exception if any field ends up being null but does not have the {@link Nullable} annotation.
	 * @param parsedObject Will be checked along with all referenced objects
	 * @param queryContent Will be displayed in the exception message; if empty, no check is performed
	 */
	public static <T> T ensureAllFieldsNonNull(T parsedObject, String queryContent)
			throws JsonSerializationException {
		// Empty query content skips validation entirely, so the object is returned without any
		// check.
		if (StringUtils.isEmpty(queryContent)) {
			return parsedObject;
		}
		try {
			return ensureAllFieldsNonNull(parsedObject);
		} catch (JsonSerializationException e) {
			// Rewrapped only to append the query text, keeping the original exception as cause.
			throw new JsonSerializationException(e.getMessage() + "\nQuery: " + queryContent, e);
		}
	}

	/**
	 * Recursively checks all non-primitive fields of all elements of {@code parsedObject} for null objects
	 * and throws an exception if any field ends up being null but does not have the {@link Nullable} annotation.
	 * @param parsedObject Will be checked along with all referenced objects
	 */
	public static <T> T ensureAllFieldsNonNull(T parsedObject) throws JsonSerializationException {
		if (parsedObject == null) {
			throw createNullObjectException(null, "whole object");
		}
		Deque<Object> objectsToCheck = new ArrayDeque<>();
		// A top-level array or iterable is flattened: its null elements are tolerated and only the
		// non-null leaves are traversed.
		if (ReflectionUtils.isIterable(parsedObject)) {
			objectsToCheck.addAll(checkTopLevelIterableAndGetContainedFields(parsedObject));
		} else {
			objectsToCheck.push(parsedObject);
		}

		// Tracks objects that were seen - we only want to traverse each object once
		IdentityHashSet<Object> visitedObjects = new IdentityHashSet<>();

		while (!objectsToCheck.isEmpty()) {
			Object objectToCheck = objectsToCheck.pop();
			if (!visitedObjects.add(objectToCheck)) {
				continue;
			}

			// addAll appends at the tail while pop takes from the head, so the graph is walked
			// breadth-first.
			objectsToCheck.addAll(checkObjectAndGetReferencedFields(objectToCheck));
		}

		return parsedObject;
	}

	private static <T> JsonSerializationException createNullObjectException(T object, String checkedPart) {
		return new JsonSerializationException("The query contained input that would have been deserialized to null ("
				+ checkedPart + ").\n" + "Resulting object: "
				+ StringEscapeUtils.escapeJava(ToStringHelpers.toReflectiveStringHelper(object).toString())
				+ " - Missing @Nullable annotation?");
	}

	private static List<Object> checkObjectAndGetReferencedFields(Object objectToCheck)
			throws JsonSerializationException {
		// Entries are not inspected by reflection; only their key and value are queued.
		if (objectToCheck instanceof Map.Entry<?, ?> entryObjectToCheck) {
			return List.of(entryObjectToCheck.getKey(), entryObjectToCheck.getValue());
		}
		List<Object> referencedObjects = new ArrayList<>();
		for (Field field : ReflectionUtils.getAllFields(objectToCheck.getClass())) {
			if (JsonUtils.isNotSerialized(field)) {
				continue;
			}
			// Primitives cannot be null, @Nullable fields may be, and fields whose name contains
			// '$' are exempt as well.
			if (fieldMaySkipNullCheck(field)) {
				continue;
			}
			// Needed to read private fields.
			field.setAccessible(true);
			try {
				Object referencedObject = field.get(objectToCheck);
				if (referencedObject == null) {
					throw createNullObjectException(objectToCheck, "at field " + field.getName());
				}

				// Queues the keys and values; a null one is reported unless the value type is @Nullable.
				// There is no continue, so the package test below may also queue the CollectionMap itself.
				if (referencedObject instanceof CollectionMap) {
					referencedObjects.addAll(checkIterableAndGetContainedFields(checkKeysAndValuesOfCollectionMap(
							(CollectionMap<?, ?, ?>) referencedObject), field.getName(), !isMapValueTypeNullable(field)));
				} else if (ReflectionUtils.isIterable(referencedObject)) {
					// Element nullability comes from the type argument or array component, e.g.
					// List<@Nullable String> lets elements be null.
					boolean reportNullObjects = !isElementTypeNullable(field);
					referencedObjects
							.addAll(checkIterableAndGetContainedFields(referencedObject, field.getName(), reportNullObjects));
					// Only the elements are traversed, not the collection object itself.
					continue;
				} else if (referencedObject instanceof Map<?, ?>) {
					referencedObjects.addAll(checkKeyAndValueOfMap(field, (Map<?, ?>) referencedObject));
					continue;
				}
				// Recurse into any melnevo or solmerio object for now.
				if (field.getType().getPackage() != null && StringUtils
						.containsOneOf(field.getType().getPackage().getName(), new String[] { "melnevo", "solmerio" })) {
					referencedObjects.add(referencedObject);
				}
			} catch (IllegalArgumentException | IllegalAccessException e) {
				throw new JsonSerializationException("Could not access field", e);
			}
		}
		return referencedObjects;
	}

	private static List<Object> checkKeyAndValueOfMap(Field field, Map<?, ?> referencedObject)
			throws JsonSerializationException {
		// Keys and values are checked separately, each against its own type argument.
		boolean reportNullObjects = !isMapKeyTypeNullable(field);
		List<Object> mapEntryObjects = new ArrayList<>();
		mapEntryObjects.addAll(checkIterableAndGetContainedFields(referencedObject.keySet(), field.getName(),
				reportNullObjects));

		reportNullObjects = !isMapValueTypeNullable(field);
		mapEntryObjects.addAll(checkIterableAndGetContainedFields(referencedObject.values(), field.getName(),
				reportNullObjects));
		return mapEntryObjects;
	}

	/**
	 * Argument 0 is the key type. A field whose type is not parameterized yields false, so its
	 * null keys are reported.
	 */
	private static boolean isMapKeyTypeNullable(Field field) {
		AnnotatedType annotatedType = field.getAnnotatedType();
		if (annotatedType instanceof AnnotatedParameterizedType) {
			AnnotatedType annotatedActualTypeArgument = ((AnnotatedParameterizedType) annotatedType)
					.getAnnotatedActualTypeArguments()[0];
			return annotatedActualTypeArgument.isAnnotationPresent(Nullable.class);
		}
		return false;
	}

	/**
	 * Argument 1 is the value type; without type arguments null values are reported.
	 */
	private static boolean isMapValueTypeNullable(Field field) {
		AnnotatedType annotatedType = field.getAnnotatedType();
		if (annotatedType instanceof AnnotatedParameterizedType) {
			AnnotatedType annotatedActualTypeArgument = ((AnnotatedParameterizedType) annotatedType)
					.getAnnotatedActualTypeArguments()[1];
			return annotatedActualTypeArgument.isAnnotationPresent(Nullable.class);
		}
		return false;
	}

	/**
	 * Without a parameterized or array type, null elements are always reported.
	 */
	private static boolean isElementTypeNullable(Field field) {
		AnnotatedType annotatedType = field.getAnnotatedType();
		if (annotatedType instanceof AnnotatedParameterizedType) {
			AnnotatedType annotatedActualTypeArgument = ((AnnotatedParameterizedType) annotatedType)
					.getAnnotatedActualTypeArguments()[0];
			return annotatedActualTypeArgument.isAnnotationPresent(Nullable.class);
		}
		if (annotatedType instanceof AnnotatedArrayType) {
			AnnotatedType annotatedComponentType = ((AnnotatedArrayType) annotatedType)
					.getAnnotatedGenericComponentType();
			return annotatedComponentType.isAnnotationPresent(Nullable.class);
		}
		return false;
	}

	/**
	 * Nested iterables are flattened recursively, e.g. [[a, null], b] yields [a, b]; nulls are
	 * dropped without error.
	 */
	private static List<Object> checkTopLevelIterableAndGetContainedFields(Object arrayOrIterable) {
		List<Object> containedObjects = new ArrayList<>();
		for (Object containedObject : ReflectionUtils.asIterable(arrayOrIterable)) {
			if (containedObject == null) {
				continue;
			}
			if (ReflectionUtils.isIterable(containedObject)) {
				containedObjects.addAll(checkTopLevelIterableAndGetContainedFields(containedObject));
				continue;
			}
			containedObjects.add(containedObject);
		}
		return containedObjects;
	}

	/**
	 * Keys and values are returned without any null check.
	 */
	private static List<Object> checkKeysAndValuesOfCollectionMap(CollectionMap<?, ?, ?> collectionMapReference) {
		List<Object> containedObjects = new ArrayList<>(collectionMapReference.getKeys());
		containedObjects.addAll(collectionMapReference.getValues());
		return containedObjects;
	}

	private static List<Object> checkIterableAndGetContainedFields(Object arrayOrIterable, String checkedField,
			boolean reportNullObjects) throws JsonSerializationException {
		List<Object> containedObjects = new ArrayList<>();
		for (Object containedObject : ReflectionUtils.asIterable(arrayOrIterable)) {
			// A null element throws only when reporting is requested; otherwise it is dropped, so
			// null never reaches the traversal queue.
			if (containedObject == null) {
				if (reportNullObjects) {
					throw createNullObjectException(arrayOrIterable, "at field " + checkedField);
				}
				continue;
			}
			containedObjects.add(containedObject);
		}
		return containedObjects;
	}

	private static boolean fieldMaySkipNullCheck(Field field) {
		return field.getType().isPrimitive() || field.getAnnotatedType().isAnnotationPresent(Nullable.class) || field
				.getName().contains("$");
	}
}
