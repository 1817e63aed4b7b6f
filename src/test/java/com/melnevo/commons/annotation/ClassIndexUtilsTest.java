/*
 * Checks that the class index lists classes carrying IndexValueClass directly, including an
 * annotation type. Classes that get it only through a meta-annotation are not listed. For an
 * indexed base, only non-abstract subclasses are returned, including indirect ones.
 */
package com.melnevo.commons.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnevo.commons.lang.IntSummaryStatisticsHolder;
import com.melnevo.index.metadata.abap.AbapFileMetadata;
import com.melnevo.index.metadata.abap.EAbapProgramType;
import com.melnevo.index.metadata.abap.EReleaseState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.stream.Collectors;

import org.atteo.classindex.IndexSubclasses;
import org.junit.jupiter.api.Test;
import org.solmerio.lib.commons.test.IndexValueClass;

class ClassIndexUtilsTest {

	@Test
	void findsAnnotatedClassesAndConcreteSubclasses() {
		List<Class<?>> valueClasses = ClassIndexUtils.getAnnotated(IndexValueClass.class);
		assertTrue(valueClasses.containsAll(List.of(IntSummaryStatisticsHolder.class, AbapFileMetadata.class,
				EAbapProgramType.class, EReleaseState.class)));
		// MetaValue carries IndexValueClass directly, so it is listed although it is an annotation
		// type.
		assertTrue(valueClasses.contains(MetaValue.class));
		// MetaAnnotated gets IndexValueClass only through MetaValue, and such meta-annotations are
		// not followed.
		assertFalse(valueClasses.contains(MetaAnnotated.class));

		// Concrete extends Base only through AbstractChild and is still found. Base and
		// AbstractChild are abstract and left out.
		assertEquals(List.of(Concrete.class),
				ClassIndexUtils.getConcreteSubclasses(Base.class).collect(Collectors.toList()));
	}

	/** An annotation that is itself a value class annotation. */
	@IndexValueClass
	@Retention(RetentionPolicy.RUNTIME)
	@interface MetaValue {
	}

	/** Annotated only through {@link MetaValue}. */
	@MetaValue
	static class MetaAnnotated {
	}

	/** A base whose subclasses are indexed. */
	@IndexSubclasses
	abstract static class Base {
	}

	/** Left out, being abstract. */
	abstract static class AbstractChild extends Base {
	}

	/** Found. */
	static class Concrete extends AbstractChild {
	}
}
