package org.solmerio.engine.commons.util;

import com.fasterxml.jackson.databind.introspect.AnnotatedField;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.databind.introspect.AnnotatedParameter;
import com.fasterxml.jackson.databind.introspect.NopAnnotationIntrospector;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.lang.reflect.AnnotatedType;
import java.lang.reflect.Executable;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * A Jackson Module that interprets the {@link Nullable} annotations to determine what fields are required.
 */
public class NullableAnnotationIntrospectorModule extends SimpleModule {

	private static final long serialVersionUID = 1L;

	@Override
	public void setupModule(SetupContext context) {
		// Inserted ahead of the introspectors already registered, so its required marker takes
		// precedence over theirs.
		context.insertAnnotationIntrospector(new NullableAnnotationIntrospector());
	}

	/** Reflectively obtain the {@link AnnotatedType} of the given {@link AnnotatedMember}. */
	public static AnnotatedType getAnnotatedTypeForMember(AnnotatedMember member) {
		if (member instanceof AnnotatedField) {
			return ((AnnotatedField) member).getAnnotated().getAnnotatedType();
		}
		if (member instanceof AnnotatedMethod method) {
			// A setter's type is that of its one parameter, a getter's that of its return value.
			if (method.getParameterCount() == 1) {
				return method.getAnnotated().getAnnotatedParameterTypes()[0];
			}
			return method.getAnnotated().getAnnotatedReturnType();
		}
		// A parameter only knows its position, so its annotated type is looked up by index in the
		// owning method's or constructor's parameter list.
		if (member instanceof AnnotatedParameter parameter) {
			int index = parameter.getIndex();
			return ((Executable) parameter.getOwner().getAnnotated()).getAnnotatedParameterTypes()[index];
		}
		// Only fields, methods and parameters are supported; any other member kind fails here.
		throw new IllegalArgumentException("Unexpected member type " + member.getClass() + " for " + member.getName()
				+ "!");
	}

	/**
	 * An {@link com.fasterxml.jackson.databind.AnnotationIntrospector} that interprets @{@link Nullable} annotations
	 * as "the member does not have to be specified in serialized input".
	 */
	private static class NullableAnnotationIntrospector extends NopAnnotationIntrospector {

		private static final long serialVersionUID = 1L;

		@Override
		public Boolean hasRequiredMarker(AnnotatedMember member) {
			// The annotation is read from the member's type use, so it must sit on the type. Every
			// other member, primitives included, is reported as required.
			return !getAnnotatedTypeForMember(member).isAnnotationPresent(Nullable.class);
		}
	}
}
