package com.melnevo.commons.annotation;

import com.google.common.collect.Streams;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.atteo.classindex.ClassIndex;

/**
 * ClassIndex only knows classes indexed at build time; classes outside that index are never
 * returned.
 */
public class ClassIndexUtils {

	/**
	 * Retrieve all classes with the given annotation present. This is the same as
	 * {@link ClassIndex#getAnnotated(Class)} but does not return meta-present annotations.
	 */
	public static List<Class<?>> getAnnotated(Class<? extends Annotation> annotation) {
		Iterable<Class<?>> annotated = ClassIndex.getAnnotated(annotation);
		// Drops classes found only through a meta-annotation; those without the annotation
		// directly or inherited are filtered out.
		return Streams.stream(annotated).filter(clazz -> clazz.isAnnotationPresent(annotation))
				.collect(Collectors.toList());
	}

	/**
	 * All concrete (non-abstract) subclasses of the given superclass known to {@link ClassIndex}.
	 */
	public static <T> Stream<Class<? extends T>> getConcreteSubclasses(Class<T> superclass) {
		// Interfaces also count as abstract by their modifiers, so they are filtered out too.
		return Streams.stream(ClassIndex.getSubclasses(superclass))
				.filter(c -> !Modifier.isAbstract(c.getModifiers()));
	}
}
